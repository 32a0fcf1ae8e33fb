# Build step run by Maven (exec-maven-plugin) at generate-sources, after copy-dependencies:
# puts each AAR's classes on the class path, makes R.java with Debian's aapt, and writes the
# test_config.properties that tells Robolectric where the manifest and the linked resources are.
set -e
t=target
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=""
pkgs=""
for scope in compile test; do
    for a in $t/dependency/$scope/*.aar; do
        [ -f "$a" ] || continue
        d=$t/aar/$(basename "$a" .aar)
        rm -rf "$d"
        unzip -qo "$a" -d "$d"
        out=$t/classes
        [ $scope = test ] && out=$t/test-classes
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $out
        if [ $scope = compile ] && [ -n "$(ls "$d/res" 2>/dev/null)" ]; then
            res="$res -S $d/res"
            pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r \
    --extra-packages "${pkgs#:}" -F $t/resources.ap_
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$t/resources.ap_" \
    > $t/test-classes/com/android/tools/test_config.properties
