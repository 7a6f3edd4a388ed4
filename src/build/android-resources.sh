#!/usr/bin/env bash
# Build step for the Android side (run by Maven in generate-sources): unpacks the AARs that
# maven-dependency-plugin copied into target/aar-files, puts their classes and the runtime-scoped jars
# of their POMs on the class path (target/classes), links
# src/main/res with the AARs' res/ (and src/main/assets with their assets/) into the resource APK that
# Robolectric reads, makes R for the library packages, and writes Robolectric's test_config.properties.
# The ids of the checked-in vet/inpulse/incardio/R.java and of the modules' *Resources.java are kept:
# a public.xml made from them pins them.
set -euo pipefail
base=$1
t=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
app=vet.inpulse.incardio
mkdir -p "$t/classes" "$t/aars" "$t/aapt" "$t/generated-sources/r"
# Unpacks the classes of a jar, and its kotlin_module files through which kotlinc finds top-level
# functions; unzip exits 11 when it finds nothing to leave out or to take.
unpack() {
  unzip -qqo "$1" -d "$2" -x 'META-INF/*' 'module-info.class' 2>/dev/null || [ $? -eq 11 ]
  unzip -qqo "$1" 'META-INF/*.kotlin_module' -d "$2" 2>/dev/null || [ $? -eq 11 ]
}

for a in "$t"/aar-files/*.aar; do
  d=$t/aars/$(basename "$a" .aar)
  [ -d "$d" ] || unzip -qo "$a" -d "$d"
done

mkdir -p "$t/test-classes"
for a in "$t"/aar-files-test/*.aar; do
  if [ ! -f "$t/aar-files/$(basename "$a")" ]; then
    unzip -p "$a" classes.jar > "$t/aapt/test.jar" && unpack "$t/aapt/test.jar" "$t/test-classes"
  fi
done
for j in "$t"/runtime-jars/*.jar; do
  grep -q "/$(basename "$j")" "$t/compile-classpath.txt" || unpack "$j" "$t/classes"
done

res=() pkgs=()
for a in "$t"/aar-files/*.aar; do
  d=$t/aars/$(basename "$a" .aar)
  [ -f "$d/classes.jar" ] && unpack "$d/classes.jar" "$t/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unpack "$j" "$t/classes"; done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt v1 reads the API 29 framework and older resource syntax: prepare what it does not know.
    grep -rlE 'android:lStar|<macro|<id name=|<attr format="[^"]*" name="android:' "$d/res" 2>/dev/null | xargs -r sed -i -E \
      's/ android:lStar="[^"]*"//g; /name="android:lStar"/d; /<macro /d; s/<id name="([^"]*)"/<item type="id" name="\1"/g;
       s/<attr format="[^"]*" name="android:/<attr name="android:/g' || true
    grep -rl '"@id/' "$d"/res/layout* 2>/dev/null | xargs -r sed -i 's#"@id/#"@+id/#g' || true
    res+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && [ -f "$d/R.txt" ] && [ -s "$d/R.txt" ] && pkgs+=("$p")
done
pkgs+=(vet.inpulse.android vet.inpulse.android.whatsnew)
extra=$(IFS=:; echo "${pkgs[*]}")

link() { aapt package -f --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" -I "$fw" "$@"; }

# aapt v1 knows no navigation resource type: the graphs of res/navigation are linked as the (otherwise
# unused) type "transition", which public.xml gives R.java's navigation type id.
rm -rf "$t/aapt/src-res" && cp -r "$base/src/main/res" "$t/aapt/src-res"
if [ -d "$t/aapt/src-res/navigation" ]; then
  mv "$t/aapt/src-res/navigation" "$t/aapt/src-res/transition"
  sed -i 's#"@id/#"@+id/#g' "$t"/aapt/src-res/transition/*.xml
  grep -rl '@navigation/' "$t/aapt/src-res" | xargs -r sed -i 's#@navigation/#@transition/#g'  || true
fi

# Pass 1 lists the resources that exist; pass 2 pins the checked-in R's ids for those.
rm -rf "$t/aapt/pass1" "$t/aapt/res" && mkdir -p "$t/aapt/pass1" "$t/aapt/res/values"
link -S "$t/aapt/src-res" "${res[@]}" -F "$t/aapt/pass1/pass1.ap_" >/dev/null
aapt dump resources "$t/aapt/pass1/pass1.ap_" > "$t/aapt/pass1/resources.txt"
python3 - "$t/aapt/pass1/resources.txt" "$t/aapt/res/values/public.xml" "$base/src/main/java/vet/inpulse/incardio/R.java" \
  "$base"/src/main/java/vet/inpulse/android/*/*Resources.java <<'PY'
import re, sys
dump, out, *sources = sys.argv[1:]
have = {}
for kind, name in re.findall(r'spec resource 0x\w+ [\w.]+:(\w+)/(\S+):', open(dump).read()):
    have[(kind, re.sub(r'[.:-]', '_', name))] = name
rows, seen = [], set()
for src in sources:
    kind = None
    for line in open(src):
        c = re.search(r'static final class (\w+)', line)
        if c: kind = c.group(1)
        f = re.search(r'static final int (\w+) ?= ?(0x[0-9a-fA-F]+|\d+);', line)
        if f and kind == 'navigation': kind = 'transition'
        if f and kind != 'styleable' and (kind, f.group(1)) in have and (kind, f.group(1)) not in seen:
            seen.add((kind, f.group(1)))
            name = have[(kind, f.group(1))]
            if kind == 'id':
                rows.append(f'  <item type="id" name="{name}" />')
            rows.append(f'  <public type="{kind}" name="{name}" id="0x{int(f.group(2), 0):08x}" />')
open(out, 'w').write('<resources>\n' + '\n'.join(rows) + '\n</resources>\n')
PY
# The app's assets merged with the AARs' (android-device-names carries its database there).
rm -rf "$t/aapt/assets" && cp -r "$base/src/main/assets" "$t/aapt/assets"
for d in "$t"/aars/*/assets; do [ -d "$d" ] && cp -rn "$d/." "$t/aapt/assets/"; done
link -S "$t/aapt/res" -S "$t/aapt/src-res" "${res[@]}" -A "$t/aapt/assets" -m -J "$t/generated-sources/r" \
  --extra-packages "$extra" -F "$t/aapt/resources.ap_"
rm -f "$t/generated-sources/r/vet/inpulse/incardio/R.java"
# android:lStar (API 31) was dropped above; androidx.core reads it, and its own lStar stands in.
find "$t/generated-sources/r" -name R.java | xargs sed -i -E \
  's/^( *public static final int ColorStateListItem_)lStar( ?= ?[0-9]+;)/&\n\1android_lStar\2/'

mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$t/aapt/resources.ap_
android_merged_assets=$t/aapt/assets
android_custom_package=$app
P
