#!/usr/bin/env bash
# Runs in generate-sources (see pom.xml): unpacks the AARs that Maven copied into target/aar,
# puts their classes on the class path and makes R and the compiled resources with Debian's aapt.
set -euo pipefail
t="$PWD/target"
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r" "$t/generated-test-resources/com/android/tools"
res=(-S src/main/res)
packages=com.brarenor.nativekit:com.brarerix.mediapicker
for aar in "$t"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    x="$t/aar/x/$name"
    if [ ! -d "$x" ]; then
        mkdir -p "$x"
        unzip -qo "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d "$x" 2>/dev/null || true
        if [ -f "$t/aar/main/$name.aar" ]; then out="$t/classes"; else out="$t/test-classes"; fi
        for jar in "$x"/classes.jar "$x"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
        done
        # aapt 1 does not know the short <id name="x"/> tag
        [ -d "$x/res" ] && find "$x/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    fi
    if [ -f "$t/aar/main/$name.aar" ] && [ -d "$x/res" ]; then
        res+=(-S "$x/res")
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    -J "$t/generated-sources/r" --extra-packages "$packages" -F "$t/resources.ap_"
cat > "$t/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.brarerix.advocacyapp
PROPS
