#!/usr/bin/env bash
# Compiles the app's resources, with those of the AARs that Maven copied to target/aar, using
# Debian's aapt (v1) against its framework-res.apk, and unpacks the AARs' classes into
# target/classes. The committed R.java stays the app's R class: aapt's own is deleted.
set -euo pipefail
cd "$(dirname "$0")"
t=target
work=$t/aar-unpacked
gen=$t/generated-sources/r
rm -rf "$work" "$gen"
mkdir -p "$work" "$gen" $t/classes $t/test-classes/com/android/tools

res_args=()
packages=()
for aar in $t/aar/*.aar; do
    d=$work/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    if [ -f "$d/classes.jar" ]; then
        unzip -qo "$d/classes.jar" -d $t/classes
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        # aapt v1 reads neither aapt2's <id> items, nor a format on a redeclared framework attr,
        # nor a reference to an id that is declared further on.
        find "$d/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
            's/<id name=/<item type="id" name=/g; s{<attr\b([^>]*)>}{my $a = $1; $a =~ s/\s+format="[^"]*"// if $a =~ /name="android:/; "<attr$a>"}ge' {} +
        find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's/="@id\//="@+id\//g' {} +
        res_args+=(-S "$d/res")
        packages+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -J $gen -F $t/resources.ap_
rm -f $gen/com/norrivia/hello/R.java

# Robolectric's binary resource mode reads these from the test classpath.
cat > $t/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_custom_package=com.norrivia.hello
EOF
