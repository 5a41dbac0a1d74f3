#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars (their classes onto Maven's class paths)
# and runs Debian's aapt over the app's and the AARs' resources: R for every package, and
# target/resources.ap_ for Robolectric.
set -e
cd "$(dirname "$0")/.."
rm -rf target/aar && mkdir -p target/aar target/classes target/test-classes target/generated-sources/r
for scope in main test; do
  dest=target/classes; [ $scope = test ] && dest=target/test-classes
  for aar in target/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir=target/aar/$scope/$(basename "$aar" .aar)
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$dest"
    done
  done
done
# The first -S wins: dependents (larger R.txt) before what they depend on.
res=(-S src/main/res) packages=()
for dir in $(for d in target/aar/main/*; do echo "$(cat "$d/R.txt" 2>/dev/null | wc -c) $d"; done | sort -rn | cut -d' ' -f2); do
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  [ -s "$dir/R.txt" ] && packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J target/generated-sources/r \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F target/resources.ap_
