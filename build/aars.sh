# Unpacks the AARs that Maven copied to target/aars: their classes go to the class paths, their
# resources and the project's own go through aapt into the R classes and the resource apk.
set -e
cd target
rm -rf aar-x && mkdir -p aar-x classes test-classes generated-sources/r
res="" packages="com.zenteno.weather"
for aar in aars/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    dir=aar-x/$(basename "$aar" .aar)
    out=classes; [ "$scope" = test ] && out=test-classes
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    if [ "$scope" != test ] && [ -d "$dir/res" ]; then
        res="$res -S $dir/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi
done
assets=""; [ -d ../src/main/assets ] && assets="-A ../src/main/assets"
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res $assets \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$packages" \
    -J generated-sources/r -F resources.ap_
