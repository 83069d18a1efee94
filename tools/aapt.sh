#!/bin/bash
# Build step run by Maven (exec-maven-plugin) from the project's root: unzips each AAR that
# copy-dependencies fetched, puts its classes.jar on the class path (the main ones into
# target/classes, the test-only ones into target/test-classes), then one aapt call makes the
# app's R, the AARs' own R classes and target/resources.ap_, which Robolectric reads through
# com/android/tools/test_config.properties.
set -euo pipefail
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=target
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
RES=(-S src/main/res -S stubs/res)
PACKAGES=()
for AAR in $T/aar-all/*.aar; do
    NAME=$(basename "$AAR" .aar)
    DIR=$T/aar/$NAME
    unzip -q "$AAR" -d "$DIR"
    if [ -f "$T/aar-main/$NAME.aar" ]; then
        unzip -q -o "$DIR/classes.jar" -d $T/classes
        [ -d "$DIR/res" ] && RES+=(-S "$DIR/res")
        if [ -s "$DIR/R.txt" ]; then
            PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$DIR/AndroidManifest.xml" | head -1)")
        fi
    else
        unzip -q -o "$DIR/classes.jar" -d $T/test-classes
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" -I $FRAMEWORK \
    --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=rs.deme.jokrummycards.light
PROPERTIES
