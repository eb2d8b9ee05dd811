#!/usr/bin/env bash
# generate-sources step of the Maven build: unpacks the AAR dependencies (their classes onto the
# class path, their res/ to aapt), runs Debian's aapt to write R.java and the resources apk that
# Robolectric reads, and builds the native stand-in libraries of stubs/native with gcc.
set -euo pipefail
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/natives"

res_args=()
packages="com.dravivan.app:com.dravivan.commonlibs:com.example.classroom"
for aar in "$target"/aars/*.aar; do
  [ -e "$aar" ] || continue
  dir="$target/aar/$(basename "$aar" .aar)"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes" || [ $? -eq 11 ]; }
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I "$framework" \
  --extra-packages "$packages" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_"
# The sources hold their own com.dravivan.app.Manifest; aapt writes one too once the manifest
# declares a <permission>, and the two would clash.
rm -f "$target/generated-sources/r/com/dravivan/app/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_resources=$base/src/main/res
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=com.sydaren.youxun
PROPS

for src in "$base"/stubs/native/*.c; do
  [ -e "$src" ] || continue
  name=$(basename "$src" .c)
  gcc -shared -fPIC -O2 -o "$target/natives/lib$name.so" "$src" \
    -I "$JAVA_HOME/include" -I "$JAVA_HOME/include/linux" -lpthread
done
