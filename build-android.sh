#!/usr/bin/env bash
# Run by the build before compiling: unpacks the AARs that Maven copied to target/aar and puts their
# classes on the class path, links their resources and src/main/res against Debian's framework-res
# into target/resources.apk with the ids of the checked-in R classes, writes the libraries' R classes
# and the test config that points Robolectric at the manifest and the linked resources.
set -euo pipefail
cd "$(dirname "$0")"
out=$PWD/target
rm -rf "$out/aar-unpacked" "$out/flat" "$out/generated-sources/r"
mkdir -p "$out/classes" "$out/aar-unpacked" "$out/flat" "$out/generated-sources/r" "$out/test-classes/com/android/tools"

packages=()
resources=()
for aar in "$out"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/aar-unpacked/$name
    unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then
        unzip -qo "$dir/classes.jar" -d "$out/classes"
    fi
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
    if [ -d "$dir/res" ]; then
        aapt2 compile --dir "$dir/res" -o "$out/flat/$name.zip"
        resources+=(-R "$out/flat/$name.zip")
    fi
done
aapt2 compile --dir src/main/res -o "$out/flat/app.zip"

# Every resource keeps the id that the checked-in R classes give it.
awk '/static final class/ { type = $5 }
     /public static int/ { name = $4; if (type == "style") gsub("_", ".", name)
                           printf "com.evvano.lullabies:%s/%s = 0x%08x\n", type, name, $6 }' \
    src/main/java/com/evvano/lullabies/R.java src/main/java/com/evvano/lullabies/core/R.java \
    > "$out/stable-ids.txt"

aapt2 link -o "$out/resources.apk" -I /usr/share/android-framework-res/framework-res.apk \
    --manifest src/main/AndroidManifest.xml --auto-add-overlay --java "$out/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" --stable-ids "$out/stable-ids.txt" \
    "${resources[@]}" -R "$out/flat/app.zip"
# The app's own R classes are the checked-in ones.
rm "$out/generated-sources/r/com/evvano/lullabies/R.java"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.apk
android_custom_package=com.evvano.lullabies
EOF
