#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/deps: their classes (and libs/*.jar) go into
# target/classes, their resources are linked with the app's by Debian's aapt, which writes R.java
# for the app and each library to target/aapt/gen and the resource APK that Robolectric reads.
set -euo pipefail
out=target/aapt
rm -rf "$out" && mkdir -p "$out/gen" "$out/res" target/classes
resdirs=(-S src/main/res)
packages=()
for aar in target/deps/*.aar; do
  name=$(basename "$aar" .aar)
  dir=target/aars/$name
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d target/classes
  done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    cp -r "$dir/res" "$out/res/$name"
    # Three mends that Debian's aapt needs to read the libraries' resources.
    find "$out/res/$name" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' \
      -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' \
      -e 's/<attr format="[^"]*" (name="android:[^"]*")/<attr \1/g' {} +
    find "$out/res/$name" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
    resdirs+=(-S "$out/res/$name")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${resdirs[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$out/gen" -F "$out/resources.ap_" \
  --extra-packages "$extra"
