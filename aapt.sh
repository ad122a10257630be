#!/bin/bash
# Android resources without the Android SDK: Debian's aapt (apt-get install aapt android-framework-res).
# Input: the AARs that maven-dependency-plugin copied into target/aar/. Output:
#   target/classes/...                   classes.jar of every AAR (compile and test class path)
#   target/generated-sources/r/**/R.java final-int R of the app package and of every library package
#   target/resources.ap_                 compiled manifest, resources.arsc, res/ and assets/
#   target/test-classes/com/android/tools/test_config.properties (read by Robolectric)
set -euo pipefail
cd "$(dirname "$0")"
T=target
res=(-S src/main/res)   # the app first: the first -S wins on conflicts
pkgs=()
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; unzip -qo "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $T/classes; fi
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # aapt2-only shorthand <id name="x"/> -> <item type="id" name="x"/> (lifecycle 2.3, savedstate 1.1)
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -rf $T/generated-sources/r
mkdir -p $T/generated-sources/r $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  "${res[@]}" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.cai.subjectfournew
EOP
