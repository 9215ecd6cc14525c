#!/usr/bin/env bash
# Unzips each AAR that Maven copied to target/aars: its classes.jar into the class output folders,
# its res/ beside them; then Debian's aapt makes R for the project's packages and the AARs' own,
# and packs the resources for Robolectric (target/resources.ap_).
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes" "$target/aar-res" "$gen"

res_args=(-S src/main/res)
# The project's packages that take R (build/r-packages.txt), then each AAR's own.
packages=$(grep -v '^\s*$' build/r-packages.txt | paste -sd: -)
for aar in "$target"/aars/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    out=$target/aar-res/$name
    if [ ! -d "$out" ]; then
        mkdir -p "$out"
        unzip -q -o "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$out" 2>/dev/null || true
        case "$name" in
            androidx.test.monitor-*|androidx.tracing.tracing-*) dest=$target/test-classes ;;
            *) dest=$target/classes ;;
        esac
        [ -f "$out/classes.jar" ] && unzip -q -o "$out/classes.jar" -d "$dest"
    fi
    if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
        res_args+=(-S "$out/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)
        packages=$packages:$pkg
    fi
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml "${res_args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$gen" -F "$target/resources.ap_" \
    --extra-packages "$packages"
