#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars (their classes into
# target/classes) and runs aapt over the app's and the AARs' resources: R sources in
# target/generated-sources/r and the resource package target/app.ap_ that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/classes" "$out/generated-sources/r"
res_args=(-S src/main/res)
packages=com.jalroria.android.commonlibrary
for aar in "$out"/aars/*.aar; do
  dir="${aar%.aar}"
  if [[ ! -d $dir ]]; then
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    [[ -f $dir/classes.jar ]] && unzip -qo "$dir/classes.jar" -d "$out/classes"
  fi
  [[ -d $dir/res ]] && [[ -n $(ls -A "$dir/res") ]] || continue
  res_args+=(-S "$dir/res")
  packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets \
  --custom-package com.jalroria.android.host --extra-packages "$packages" \
  -J "$out/generated-sources/r" -F "$out/app.ap_"
