#!/usr/bin/env bash
# Run by the Maven build (generate-sources): puts the classes of the unpacked AARs on the class path
# (target/classes), compiles the app's and the libraries' resources with Debian's aapt into
# target/resources.ap_ and the R classes, and writes Robolectric's test_config.properties.
set -euo pipefail
base=$1; target=$2
aars=$target/aars
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"
framework=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$framework" ] || { echo "aapt and android-framework-res are needed: apt-get install aapt android-framework-res" >&2; exit 1; }

res_args=(); packages=()
for aar in "$target"/aar-files/*.aar; do
  dir=$aars/$(basename "$aar" .aar)
  [ -d "$dir" ] || { mkdir -p "$dir"; (cd "$dir" && unzip -qo "$aar"); }
done
for dir in "$aars"/*/; do
  dir=${dir%/}
  [ -f "$dir/classes.jar" ] && [ ! -f "$dir/.classes-done" ] && { (cd "$target/classes" && unzip -qo "$dir/classes.jar"); touch "$dir/.classes-done"; }
  if [ -d "$dir/libs" ]; then for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && (cd "$target/classes" && unzip -qo "$jar"); done; fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 rejects <id name="x"/> in values: write it as <item type="id" name="x"/>
    grep -rl '<id name=' "$dir/res" --include='*.xml' 2>/dev/null | xargs -r sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' || true
    # aapt 1 wants ids declared before use and each attribute once per styleable
    grep -rl '"@id/' "$dir/res" --include='*.xml' 2>/dev/null | xargs -r sed -i 's#"@id/#"@+id/#g' || true
    python3 "$base/build-tools/dedupe-styleables.py" "$dir/res"
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
# the app's own R alias packages (classes named R in other packages that the code imports)
[ -f "$base/build-tools/r-packages.txt" ] && while read -r p; do [ -n "$p" ] && [ "${p:0:1}" != "#" ] && packages+=("$p"); done < "$base/build-tools/r-packages.txt"
extra=$(IFS=:; echo "${packages[*]}")
assets=(); [ -d "$base/src/main/assets" ] && assets+=(-A "$base/src/main/assets")
[ -d "$target/generated-assets" ] && assets+=(-A "$target/generated-assets")
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  "${assets[@]}" --auto-add-overlay --no-version-vectors --extra-packages "$extra" \
  -I "$framework" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=cn.daltaro.zld.zipviewer
PROPS
