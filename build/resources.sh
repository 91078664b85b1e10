#!/bin/bash
# Run by Maven in generate-sources: puts the classes of every AAR dependency on the class path
# (test-scope ones on the test class path), makes R for the app and for each AAR with resources
# with Debian's aapt, and writes the test_config.properties through which Robolectric finds them.
set -e
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/generated-sources/r $T/aar $T/assets
RES=()
PKGS=()
for scope in main test; do
  out=$T/classes
  [ $scope = test ] && out=$T/test-classes
  for aar in $T/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir=$T/aar/$(basename "$aar" .aar)
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    # unzip exits 1 on an empty classes.jar (support-v4): harmless
    [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" -x 'META-INF/*' -d $out || true; }
    for jar in "$dir"/libs/*.jar; do
      [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d $out || true; }
    done
    if [ $scope = main ] && [ -s "$dir/R.txt" ] && [ -d "$dir/res" ]; then
      RES+=(-S "$dir/res")
      PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  done
done
ASSETS=$T/assets
[ -d src/main/assets ] && ASSETS=src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -A $ASSETS -I $FW -J $T/generated-sources/r --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -F $T/resources.ap_
# the first commit has its own Manifest.java
rm -f $T/generated-sources/r/com/garvono/shicui/Manifest.java
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<CONF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$ASSETS
android_resource_apk=$PWD/$T/resources.ap_
CONF
