#!/bin/bash
# Android part of the Maven build: unpacks the aars that the dependency plugin copied to
# $1/aars, puts their classes on the class paths, and runs Debian's aapt once over the app's
# and the aars' resources: it writes every R class and the resources apk that Robolectric loads.
set -euo pipefail
T=$1
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/tmp"
res=(-S src/main/res)
pkgs=com.priviren.haha.lib.views
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    classes=$T/classes
    test=0
    [[ $name == androidx.test.* ]] && classes=$T/test-classes test=1
    if [[ ! -d $dir ]]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [[ -f $jar ]] && unzip -qo "$jar" -d "$classes" -x 'META-INF/*'
        done
    fi
    if [[ $test == 0 && -d $dir/res ]]; then
        res+=(-S "$dir/res")
        pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    fi
done
assets=()
[[ -d src/main/assets ]] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" "${assets[@]}" \
    --extra-packages "$pkgs" -J "$T/generated-sources/r" -F "$T/resources.ap_" 2>&1 | grep -v 'libpng warning' || true
[[ -f $T/resources.ap_ ]]
# src/main/java holds its own com/welletor/app/Manifest.java.
rm -f "$T/generated-sources/r/com/welletor/app/Manifest.java"
echo "android_resource_apk=$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
