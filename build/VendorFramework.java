// Stand-in for the device vendor's additions to stock framework classes, which Robolectric's
// android-all lacks. Run by the build: writes a copy of the android-all jar in which ImageView,
// VibrationEffect, HapticFeedbackConstants and BluetoothDevice get each method and field that their
// compile-time declarations in stubs/src/android have and the stock class lacks, body and all.
// Robolectric loads the copy from robolectric.dependency.dir.

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodNode;

import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;

public class VendorFramework {
    private static final List<String> DECLARED = List.of("android/widget/ImageView",
            "android/os/VibrationEffect", "android/view/HapticFeedbackConstants",
            "android/bluetooth/BluetoothDevice");

    /**
     * Arguments: the android-all jar, the folder of the compiled declarations, the copy to write.
     */
    public static void main(String[] args) throws Exception {
        Path copy = Paths.get(args[2]);
        Files.createDirectories(copy.getParent());
        Files.copy(Paths.get(args[0]), copy, StandardCopyOption.REPLACE_EXISTING);
        try (FileSystem jar = FileSystems.newFileSystem(copy)) {
            for (String name : DECLARED) {
                Path entry = jar.getPath(name + ".class");
                ClassNode stock = read(Files.readAllBytes(entry));
                ClassNode declaration = read(Files.readAllBytes(Paths.get(args[1], name + ".class")));
                for (MethodNode method : declaration.methods) {
                    if (!method.name.startsWith("<") && stock.methods.stream()
                            .noneMatch(m -> m.name.equals(method.name) && m.desc.equals(method.desc))) {
                        stock.methods.add(method);
                    }
                }
                for (FieldNode field : declaration.fields) {
                    if (stock.fields.stream().noneMatch(f -> f.name.equals(field.name))) {
                        stock.fields.add(field);
                    }
                }
                ClassWriter writer = new ClassWriter(0);
                stock.accept(writer);
                Files.write(entry, writer.toByteArray());
            }
        }
    }

    private static ClassNode read(byte[] bytes) {
        ClassNode node = new ClassNode();
        new ClassReader(bytes).accept(node, 0);
        return node;
    }
}
