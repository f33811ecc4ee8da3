#!/usr/bin/env bash
# Puts each AAR's classes into target/classes and makes R (for the app, its libraries and every
# AAR package) and target/resources.ap_ with one aapt call.
set -euo pipefail
framework="$1"
target=target
rm -rf "$target/aar-x" "$target/generated-sources/r"
mkdir -p "$target/classes" "$target/aar-x" "$target/generated-sources/r"
res_args=()
packages="com.selralin.commonui:com.selralin.commonoauth"
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$target/aar-x/$name"
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        packages="$packages:$pkg"
    fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    -A src/main/assets -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$packages"
