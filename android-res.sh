#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpacks the AARs that the dependency plugin copied,
# puts their classes on the class path, runs Debian's aapt (v1) over the app's and the libraries' res to
# make R and the resources apk that Robolectric reads. Called by pom.xml with the build directory.
set -euo pipefail
base=$(cd "$(dirname "$0")" && pwd)
target=$1
app=com.dortania.fakechat
framework=/usr/share/android-framework-res/framework-res.apk
unpacked=$target/aar/unpacked
gen=$target/generated-sources/r
mkdir -p "$unpacked" "$target/classes" "$target/test-classes/com/android/tools" "$target/assets" "$gen"

# Every AAR, test ones too, gives its classes; only the main ones give res and assets.
res_args=()
packages=()
for aar in "$target"/aar/all/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$unpacked/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes"
        done
        if [ -d "$dir/res" ]; then
            # aapt v1 reads neither <id name=".."/>, a format on an android: attr, nor @id before @+id.
            find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
                -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' \
                -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
                -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
            find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i 's/"@id\//"@+id\//g' {} +
        fi
    fi
    [ -f "$target/aar/main/$name.aar" ] || continue
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && [ "$pkg" != "$app" ] && packages+=("$pkg")
    # The support library's res clashes with androidx's, which holds the same names.
    case "$name" in *-28.0.0) continue ;; esac
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/assets/"
done

[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/assets/"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    -S "$base/src/main/res" "${res_args[@]}" -A "$target/assets" -J "$gen" -F "$target/resources.ap_"

# Library code reads its own R: each such R's classes extend the app's, whose fields they inherit.
r=$gen/${app//.//}/R.java
sed -i 's/public static final class/public static class/' "$r"
classes=$(sed -n 's/^ *public static class \([a-z]*\) {.*/\1/p' "$r")
for pkg in $(printf '%s\n' "${packages[@]}" | sort -u); do
    mkdir -p "$gen/${pkg//.//}"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for c in $classes; do echo "    public static class $c extends $app.R.$c {}"; done
        echo "}"
    } > "$gen/${pkg//.//}/R.java"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$app
PROPS
