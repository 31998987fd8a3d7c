#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (classes into the class path) and makes R.java for the app
# and each library, plus the resource apk that Robolectric loads, with Debian's aapt.
#   $1 build directory (target)   $2 framework-res.apk
set -euo pipefail
out=$1; fw=$2
base=$(cd "$(dirname "$0")/.." && pwd)
rm -rf "$out/aars/x" "$out/generated-sources/r"
mkdir -p "$out/aars/x" "$out/generated-sources/r" "$out/classes" "$out/test-classes"
res_args=(); pkgs=()
for scope in main test; do
  dest="$out/classes"; [ "$scope" = test ] && dest="$out/test-classes"
  for aar in "$out"/aars/"$scope"/*.aar; do
    [ -e "$aar" ] || continue
    [ "$scope" = test ] && [ -e "$out/aars/main/$(basename "$aar")" ] && continue
    d="$out/aars/x/$(basename "$aar" .aar)"
    mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qqo "$j" -d "$dest" -x 'META-INF/*' 2>/dev/null || true
    done
    if [ "$scope" = main ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res_args+=(-S "$d/res")
    fi
    if [ "$scope" = main ] && [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
extra=()
if [ ${#pkgs[@]} -gt 0 ]; then extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")"); fi
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" -I "$fw" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_" "${extra[@]}"
