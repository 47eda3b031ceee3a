#!/usr/bin/env bash
# Build step (Maven's generate-sources): unpacks the AARs and the apklib that Maven copied into target/aar-files,
# puts the AARs' classes on the class path (target/classes; androidx.test's on target/test-classes), and makes R
# and the binary resources file that Robolectric reads with Debian's aapt, linking the libraries' res.
set -e
cd "$(dirname "$0")/.."
T=$PWD/target
res=(-S src/main/res)
pkgs=com.jalsaren.chatroom:com.calratra.dangjianyun:com.rl01.lib.base
for f in "$T"/aar-files/*; do
  n=$(basename "${f%.*}")
  d=$T/aars/$n
  if [ ! -d "$d" ]; then
    mkdir -p "$d"
    (cd "$d" && jar xf "$f")
    if [ -f "$d/classes.jar" ]; then
      out=$T/classes
      case $n in androidx.test.*) out=$T/test-classes ;; esac
      mkdir -p "$out"
      (cd "$out" && jar xf "$d/classes.jar" && rm -rf META-INF)
    fi
  fi
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done
mkdir -p "$T/generated-sources/r" src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
  -J "$T/generated-sources/r" --extra-packages "$pkgs" -F "$T/app-res.ap_"
# where Robolectric (binary resources mode) finds the app's manifest, resources and assets
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app-res.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.zaldavan.eye.nsdjy
PROPS
