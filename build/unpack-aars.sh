#!/usr/bin/env bash
# Unpacks the AARs Maven copied to target/aar-files: classes into target/classes, res for aapt.
# aapt v1 cannot read three aapt2-era forms in AAR res; they are rewritten on the unpacked copies.
set -euo pipefail
# Served classes that a stand-in under stubs/ replaces (it adds members a fork of the library has):
# kept out of target/classes, with their nested classes. androidx.camera is a stand-in whose served
# AARs left the pom; kept out too, should an older target/aar-files still hold them. So are Sensors
# Analytics and Matrix, whose served versions left the pom for stand-ins of the fork/2.x API.
keep_out=('com/airbnb/lottie/LottieAnimationView.class' 'com/airbnb/lottie/LottieAnimationView$*.class' 'androidx/camera/*'
  'com/sensorsdata/*' 'com/tencent/matrix/*' 'com/tencent/mrs/*')
mkdir -p target/aar target/classes
for f in target/aar-files/*.aar; do
  d=target/aar/$(basename "$f" .aar)
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; unzip -qo "$f" -d "$d" || [ $? -le 1 ]
    [ -d "$d/res" ] && {
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr )format="[^"]*" (name="android:[^"]*")#\1\2#g' {} +
      find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    }
    touch "$d"
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d target/classes -x 'META-INF/*' "${keep_out[@]}" || [ $? -le 1 ]
  done
done
exit 0
