#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars/{main,test}, puts their classes where javac
# and surefire look (target/classes, target/aar-test-classes), compiles the app's resources with
# theirs through Debian's aapt into R.java and target/resources.ap_, and tells Robolectric where
# these are.
set -euo pipefail
cd "$(dirname "$0")/.."
T="$PWD/target"
res_args=()
packages=()
for scope in main test; do
    out="$T/classes"
    [ "$scope" = test ] && out="$T/aar-test-classes"
    mkdir -p "$out"
    for aar in "$T/aars/$scope"/*.aar; do
        [ -e "$aar" ] || continue
        # The test copy holds the main AARs too: only the test-only ones are taken from it.
        [ "$scope" = test ] && [ -e "$T/aars/main/$(basename "$aar")" ] && continue
        dir="$T/aar/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -q -o "$jar" -d "$out"
        done
        if [ "$scope" = main ]; then
            if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
                res_args+=(-S "$dir/res")
            fi
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
        fi
    done
done
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
    -J "$T/generated-sources/r" -F "$T/resources.ap_"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.melvalia.viral.video
PROPS
