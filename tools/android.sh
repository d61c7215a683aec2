#!/bin/bash
# Android build steps Maven has no plugin for here.
#   prepare: copies the AARs named in pom.xml (execution "aars"), unpacks them and merges their classes.jar
#            into target/aars/aar-classes.jar (a system dependency, so this runs before any other Maven step)
#   res:     Debian's aapt compiles src/main/res with the AARs' res into the R classes and the resource
#            package that Robolectric reads (called by Maven in generate-sources)
set -e
cd "$(dirname "$0")/.."
A=target/aars
case "$1" in
prepare)
    [ -f $A/READY ] && exit 0
    mvn -B -q dependency:copy@aars
    rm -rf $A/classes && mkdir -p $A/classes $A/assets
    for f in $A/*.aar; do
        d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $A/classes
        [ -d "$d/assets" ] && cp -r "$d/assets/." $A/assets/
    done
    rm -rf $A/classes/META-INF
    jar cf $A/aar-classes.jar -C $A/classes .
    touch $A/READY
    ;;
res)
    libs=(); pkgs=()
    for d in $A/*/; do
        [ -d "$d/res" ] && libs+=(-S "$d/res")
        if [ -s "$d/R.txt" ]; then
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
        fi
    done
    gen=target/generated-sources/r
    rm -rf $gen && mkdir -p $gen
    aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${libs[@]}" \
        --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -A $A/assets \
        -I /usr/share/android-framework-res/framework-res.apk -J $gen -F target/app-res.ap_
    cfg=target/test-classes/com/android/tools
    mkdir -p $cfg
    printf '%s\n' "android_resource_apk=$PWD/target/app-res.ap_" "android_merged_manifest=$PWD/src/main/AndroidManifest.xml" \
        "android_merged_assets=$PWD/$A/assets" "android_custom_package=com.garviza.steelcarriage" > $cfg/test_config.properties
    ;;
*)
    echo "usage: $0 prepare|res" >&2; exit 2
    ;;
esac
