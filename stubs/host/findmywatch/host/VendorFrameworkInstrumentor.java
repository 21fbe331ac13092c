// Stand-in for the device vendor's additions to stock framework classes, which Robolectric's
// android-all lacks. As Robolectric loads one of the classes declared in stubs/src/android, each
// method and field that the declaration has and the stock class lacks is copied into the stock
// class, body and all. Robolectric finds this class through META-INF/services.
package findmywatch.host;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.objectweb.asm.tree.FieldNode;
import org.objectweb.asm.tree.MethodNode;
import org.robolectric.internal.bytecode.ClassInstrumentor;
import org.robolectric.internal.bytecode.MutableClass;
import org.robolectric.internal.bytecode.ShadowDecorator;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.util.Collections;
import java.util.List;

public class VendorFrameworkInstrumentor extends ClassInstrumentor {
    private static final List<String> DECLARED = List.of("android.widget.ImageView",
            "android.os.VibrationEffect", "android.view.HapticFeedbackConstants",
            "android.bluetooth.BluetoothDevice");

    public VendorFrameworkInstrumentor() {
        super(new ShadowDecorator());
    }

    @Override
    public void instrument(MutableClass mutableClass) {
        super.instrument(mutableClass);
        if (!DECLARED.contains(mutableClass.getName())) {
            return;
        }
        ClassNode stock = mutableClass.classNode;
        for (MethodNode method : readDeclaration(mutableClass.getName()).methods) {
            if (!method.name.startsWith("<") && stock.methods.stream()
                    .noneMatch(m -> m.name.equals(method.name) && m.desc.equals(method.desc))) {
                mutableClass.addMethod(method);
            }
        }
        for (FieldNode field : readDeclaration(mutableClass.getName()).fields) {
            if (stock.fields.stream().noneMatch(f -> f.name.equals(field.name))) {
                mutableClass.addField(stock.fields.size(), field);
            }
        }
    }

    /**
     * The declaration is compiled into a class folder; the stock class lies in the android-all jar.
     */
    private static ClassNode readDeclaration(String className) {
        String resource = className.replace('.', '/') + ".class";
        try {
            for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources(resource))) {
                if ("file".equals(url.getProtocol())) {
                    try (InputStream in = url.openStream()) {
                        ClassNode declaration = new ClassNode();
                        new ClassReader(in).accept(declaration, 0);
                        return declaration;
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        throw new IllegalStateException("no declaration of " + className);
    }
}
