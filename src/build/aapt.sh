#!/usr/bin/env bash
# usage: aapt.sh <target dir> <R.java out dir> <framework-res.apk>
# 1. unpacks target/aar-files/*.aar -> target/aars/<name>/, target/test-aar-files/*.aar -> target/test-aars/<name>/
# 2. packages app res + every main AAR's res with aapt v1 into target/resources.ap_ and generates
#    R.java for the app and for each AAR package that has resources (--extra-packages).
set -euo pipefail
target=$(cd "$1" && pwd); gen=$2; fw=$3
for kind in aar test-aar; do
  for f in "$target/$kind-files"/*.aar; do
    [ -e "$f" ] || continue
    d="$target/${kind}s/$(basename "$f" .aar)"
    rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$f")
  done
done
# aapt v1 can't read two AAPT2-isms found in AAR res: <id name=".."/> and a format="" on an android: attr
find "$target/aars" -path '*/res/values*' -name '*.xml' -exec sed -i \
  -e 's|<id name="\([^"]*\)"/>|<item name="\1" type="id"/>|g' \
  -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' {} +
# aapt v1 rejects forward @id/x references that aapt2 accepts: declare every @+id up front
mkdir -p "$target/aapt-ids/values"
{ echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$target"/aars/*/res src/main/res | sort -u | sed 's|@+id/\(.*\)|  <item name="\1" type="id"/>|'
  echo '</resources>'; } > "$target/aapt-ids/values/ids.xml"
res_args=(); pkgs=()
for d in "$target"/aars/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
mkdir -p "$gen"
extra=$(IFS=:; echo "${pkgs[*]}:lib.vpn.core")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -S "$target/aapt-ids" "${assets[@]}" \
  -I "$fw" -J "$gen" --extra-packages "$extra" -F "$target/resources.ap_"
