# Makes R and the resource apk from src/main/res and the AARs' res (its argument: the AAR paths joined by ':')
set -eu; shopt -s nullglob; cd "$(dirname "$0")"
T=$PWD/target FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/r"; mkdir -p src/main/assets "$T/aar" "$T/r" "$T/classes" "$T/test-classes/com/android/tools"
S=() P=()
for a in ${1//:/ }; do
  d=$T/aar/$(basename "$a" .aar); unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do unzip -qo "$j" -d "$T/classes"; done
  # the old support library's resources clash with androidx.core's; only its classes are needed
  [ -n "$(ls -A "$d/res" 2>/dev/null)" ] && [[ $a != */com/android/support/* ]] || continue
  S+=(-S "$d/res"); P+=("$(grep -m1 -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
# aapt (v1) does not know AAPT2's <id name=".."/> shorthand
find "$T/aar" -path '*/res/values*/*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
aapt package -f -m --auto-add-overlay -I $FW -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -A src/main/assets --extra-packages "$(IFS=:; echo "${P[*]}")" -J "$T/r" -F "$T/app.apk"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$T/app.apk" \
  > "$T/test-classes/com/android/tools/test_config.properties"
