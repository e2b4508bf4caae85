#!/usr/bin/env bash
# Android build step run by Maven (generate-sources): unpacks the AARs that the dependency plugin copied into
# target/aars, puts their classes on the class paths, and has Debian's aapt make R (app, publics and library
# packages) and the resource table that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
rm -rf "$T/aar" "$T/aar-res" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/aar-res/ids/values" "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"
res_args=() packages=com.caltavia.publics
for aar in "$T"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/$name
    unzip -q -o "$aar" -d "$dir"
    # androidx.test:monitor serves the tests alone (on surefire's class path, out of its scan for test classes)
    case $name in monitor-*) dest=$T/test-libs ;; *) dest=$T/classes ;; esac
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest"
    [ "$dest" = "$T/test-libs" ] && continue
    if [ -d "$dir/res" ]; then
        cp -r "$dir/res" "$T/aar-res/$name"
        res_args+=(-S "$T/aar-res/$name")
        packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    fi
done
# aapt 1 refuses a library's redefinition of a framework attribute with a format
find "$T/aar-res" -name '*.xml' -path '*values*' -exec sed -i -E 's/(<attr) format="[^"]*" (name="android:)/\1 \2/g; s/(<attr name="android:[^"]*") format="[^"]*"/\1/g' {} +
# ... and a reference to @id/x that comes before any @+id/x
{
    echo '<resources>'
    grep -rhoE '"@id/[A-Za-z0-9_]+"' "$T/aar-res" | sort -u | sed -E 's/"@id\/(.*)"/<item type="id" name="\1"\/>/'
    echo '</resources>'
} > "$T/aar-res/ids/values/ids.xml"
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -M src/main/AndroidManifest.xml \
    -S src/main/res -S "$T/aar-res/ids" "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_" --extra-packages "$packages"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.caltavia.tools.anim
PROPS
