#!/usr/bin/env bash
# Builds R.java for the app and every library/module R package, and the resource apk Robolectric reads.
# Called by Maven (antrun, generate-sources) from the project root.
set -euo pipefail
out=target/generated-sources/r
mkdir -p "$out" src/main/assets
# up to date: nothing under res/, assets/, the manifest, the package list or the AARs is newer
if [ -f target/resources.ap_ ] && [ -f target/test-classes/com/android/tools/test_config.properties ] \
   && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml build/r-packages.txt target/aar -newer target/resources.ap_ 2>/dev/null | head -1)" ]; then
  exit 0
fi
pkgs=$(grep -v '^#' build/r-packages.txt | tr '\n' ':')
res=()
for d in target/aar/*/res; do
  [ -d "$d" ] || continue
  # the support library is there for Glide 4.2.0's classes only; its res clash with androidx's
  case "$d" in target/aar/com.android.support.*|target/aar/android.arch.*) continue ;; esac
  res+=(-S "$d")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$(dirname "$d")/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs="$pkgs$p:"
done
aapt package -f -m --auto-add-overlay -J "$out" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${pkgs%:}" -F target/resources.ap_
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.ixveza.zaixian
P
