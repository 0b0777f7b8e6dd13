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
# aapt refuses asset names that are not ASCII (the live room's plugin configurations have Chinese
# names): it skips them (aapt's default ignore list plus their names), and Python's zipfile adds
# them to the apk under their UTF-8 names, where Robolectric's asset manager reads them.
wide=$(cd src/main && LC_ALL=C find assets -type f -name '*[! -~]*' | sort)
ignore='!.svn:!.git:.*:<dir>_*:!CVS:!thumbs.db:!picasa.ini:!*.scc:*~'
while IFS= read -r f; do [ -n "$f" ] && ignore="$ignore:!$(basename "$f")"; done <<< "$wide"
aapt package -f -m --auto-add-overlay -J "$out" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets --ignore-assets "$ignore" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "${pkgs%:}" -F target/resources.ap_
if [ -n "$wide" ]; then
  (cd src/main && python3 -c 'import sys, zipfile
with zipfile.ZipFile(sys.argv[1], "a", zipfile.ZIP_DEFLATED) as z:
    for f in sys.argv[2:]:
        z.write(f)' "$OLDPWD/target/resources.ap_" $wide)
fi
mkdir -p target/test-classes/com/android/tools
cat > target/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.ixveza.zaixian
P
