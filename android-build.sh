#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to $1/aar, puts their classes on the class
# paths (main into classes/, test-only into test-classes/) and compiles src/main/res with theirs
# through aapt into $1/resources.ap_ and the R classes into $1/generated-sources/aapt.
set -euo pipefail
target="$1"
framework="$2"
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/aapt"
res_dirs=()
for kind in main test; do
    dest="$target/classes"
    [ "$kind" = test ] && dest="$target/test-classes"
    for aar in "$target/aar/$kind"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar/unpacked/$(basename "$aar" .aar)"
        rm -rf "$dir" && mkdir -p "$dir"
        (cd "$dir" && jar xf "$aar")
        if [ -f "$dir/classes.jar" ]; then
            (cd "$dest" && jar xf "$dir/classes.jar")
        fi
        if [ "$kind" = main ] && [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_dirs+=(-S "$dir/res")
        fi
    done
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_dirs[@]}" \
    -I "$framework" \
    --extra-packages androidx.appcompat:androidx.coordinatorlayout \
    -J "$target/generated-sources/aapt" \
    -F "$target/resources.ap_"
