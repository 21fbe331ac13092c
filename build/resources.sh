#!/usr/bin/env bash
# Opens the AARs that Maven copied to target/ (their classes onto the class paths), links every
# res/ with Debian's aapt into R classes and a resource apk, and tells Robolectric where they are.
set -euo pipefail
target=$PWD/target
res_args=(-S src/main/res)
packages=()
for dir in aar test-aar; do
    classes=$target/classes
    [ "$dir" = test-aar ] && classes=$target/test-classes
    mkdir -p "$classes"
    for aar in "$target/$dir"/*.aar; do
        [ -e "$aar" ] || continue
        out=${aar%.aar}
        rm -rf "$out" && unzip -q -o "$aar" -d "$out"
        for jar in "$out"/classes.jar "$out"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qq -o "$jar" -d "$classes" -x 'META-INF/*'
        done
        if [ "$dir" = aar ] && [ -d "$out/res" ]; then
            res_args+=(-S "$out/res")
            packages+=("$(grep -o 'package="[^"]*"' "$out/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
        fi
    done
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_"
config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.samsung.android.watch.findmywatch
PROPERTIES
