#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar, puts its classes in target/classes (those of the
# tests' AARs, in target/aar/test, in target/test-classes), then builds R.java for the app and for
# each library package that reads its own R, and the resource
# package (resources.ap_) that Robolectric loads, with Debian's aapt against Android 10's framework-res.
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")/.." && pwd)
aar=$target/aar
classes=$target/classes
test_classes=$target/test-classes
mkdir -p "$classes" "$test_classes"
for file in "$aar"/*.aar "$aar"/test/*.aar; do
  [ -f "$file" ] || continue
  dir=${file%.aar}
  case $file in "$aar"/test/*) classes=$test_classes ;; esac
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qq -o "$file" -d "$dir" -x 'jni/*'
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qq -o "$jar" -d "$classes" -x 'META-INF/*'
    done
    # aapt (v1) reads neither <id> tags nor a format on a framework attribute, as aapt2 writes them
    [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i \
      -e 's/<id name=/<item type="id" name=/g' -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
    # nor an id that a layout names before it declares it
    [ -d "$dir/res" ] && find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i -e 's/"@id\//"@+id\//g' {} +
  fi
done
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
res_args=(-S "$root/src/main/res")
packages=()
for dir in "$aar"/*/; do
  [ "$dir" = "$aar/test/" ] && continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf "$gen" && mkdir -p "$gen"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$root/src/main/AndroidManifest.xml" -A "$root/src/main/assets" -I "$framework" \
  "${res_args[@]}" -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
config=$target/test-classes/com/android/tools
mkdir -p "$config"
cat > "$config/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_merged_resources=$root/src/main/res
android_resource_apk=$target/resources.ap_
android_custom_package=core2.maz.com.core2
PROPS
