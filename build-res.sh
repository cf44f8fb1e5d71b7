#!/usr/bin/env bash
# Unzips the aars that copy-dependencies left in target/aars: their classes go to target/classes,
# their resources to aapt, which makes R (final ids) and the resource apk for Robolectric. The test
# aars' classes go to target/test-classes.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar $t/generated-sources/r && mkdir -p $t/aar $t/classes $t/generated-sources/r
res=() pkgs=()
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # This aapt knows neither <id name=".."/> in values nor android:lStar (API 31).
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
      -e '/<attr name="android:lStar"\s*\/>/d' {} +
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
for a in $t/test-aars/*.aar; do
  unzip -qo "$a" classes.jar -d $t/aar/test && unzip -qo $t/aar/test/classes.jar -d $t/test-classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F $t/resources.ap_
# ColorStateListItem lost android:lStar above; androidx.core still reads its index.
f=$t/generated-sources/r/androidx/core/R.java
i=$(sed -n 's/.*int ColorStateListItem_lStar = \([0-9]*\);/\1/p' $f)
sed -i "s/\(int ColorStateListItem_lStar = $i;\)/\1 public static final int ColorStateListItem_android_lStar = $i;/" $f
# The carrier server stand-in's certificate, for the hosts that stubs/server/hosts points here.
if [ ! -f $t/stub-server.jks ]; then
  keytool -genkeypair -keystore $t/stub-server.jks -storepass changeit -keypass changeit -alias server \
    -keyalg RSA -validity 3650 -dname CN=carrier.example \
    -ext "SAN=$(grep -v '^#' stubs/server/hosts | awk '{printf "%sdns:%s", (NR>1 ? "," : ""), $2}')" >/dev/null 2>&1
fi
