#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): unpacks the AARs onto the class path and makes
# R.java and the resource apk with Debian's aapt, then tells Robolectric where they are.
set -euo pipefail
target="$1"
base="$(cd "$(dirname "$0")/../.." && pwd)"
framework=/usr/share/android-framework-res/framework-res.apk
gen="$target/generated-sources/r"
mkdir -p "$target/classes" "$target/test-classes" "$target/aar" "$gen"

unpack() { # aar, class output dir
  local name dir
  name="$(basename "$1" .aar)"; dir="$target/aar/$name"
  if [ ! -d "$dir" ] || [ "$1" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$2"
  for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
  return 0
}

res=(-S "$base/src/main/res")
packages="com.jalvidor.lib:com.nd.pptshell.ai:com.nd.pptshell.ai.speech"
for aar in "$target"/aars/main/*.aar; do
  [ -f "$aar" ] || continue
  unpack "$aar" "$target/classes"
  dir="$target/aar/$(basename "$aar" .aar)"
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  case "$(basename "$aar")" in support-*) continue ;; esac  # old support library: classes only
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res"); packages="$packages:$pkg"
  fi
done
for aar in "$target"/aars/all/*.aar; do
  [ -f "$aar" ] || continue
  [ -f "$target/aars/main/$(basename "$aar")" ] && continue
  unpack "$aar" "$target/test-classes"
done

assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  --extra-packages "$packages" -I "$framework" -J "$gen" -F "$target/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=${assets[1]:-$target/no-assets}
android_resource_apk=$target/resources.ap_
android_custom_package=com.jalvidor.base
PROPS
