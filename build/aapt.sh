#!/usr/bin/env bash
# Makes R.java for the app and for each Android library from their resources with Debian's aapt,
# packs the resources and assets for Robolectric and writes its test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."; ROOT=$PWD
T=target
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "aapt and android-framework-res are needed (apt-get install aapt android-framework-res)" >&2; exit 1; }
mkdir -p "$T/generated-sources" "$T/test-classes/com/android/tools" "$T/classes"; G=$(mktemp -d "$T/generated-sources/r.XXXX")
# Each AAR that copy-aars put in target/aars: unpacked beside it, its classes.jar into the output folder.
for a in "$T"/aars/*.aar; do
  d="${a%.aar}"
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$ROOT/$a")
    [ -f "$d/classes.jar" ] && (cd "$T/classes" && jar xf "$ROOT/$d/classes.jar")
  fi
done
res_args=(-S src/main/res)
pkgs="com.dorvevo.live.account:com.dorvevo.live.ui"
for d in "$T"/aars/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  [ -d "$d/res" ] && res_args+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -A src/main/assets -I "$FW" -J "$G" -F "$T/resources.ap_" --extra-packages "$pkgs"
rm -rf "$T/generated-sources/r"; mv "$G" "$T/generated-sources/r"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.dorvevo.live
P
