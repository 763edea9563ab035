#!/usr/bin/env bash
# Unpacks the AARs, compiles all res with Debian's aapt into target/resources.ap_, writes the app's R
# (target/r-app) and for each library an R whose classes extend it (target/r). Arg: android-all jar.
set -euo pipefail
out=target fw=/usr/share/android-framework-res/framework-res.apk   # API 29
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
rm -rf $out/aars $out/r $out/r-app $out/shim; mkdir -p $out/aars $out/classes $out/shim/res/values
for f in $out/aar/*.aar; do
  d=$out/aars/$(basename "$f" .aar); unzip -q -o "$f" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -q -o "$j" -d $out/classes; fi; done
done
libres=(); for d in $out/aars/*/res; do if [ -n "$(ls -A "$d")" ]; then libres+=("$d"); fi; done
# aapt2-only forms -> aapt 1: <id/>, format on android: attrs, <dimen>30%</dimen>, <macro>, @id/ before @+id/
find "${libres[@]}" -path '*/values*' -name '*.xml' -print0 | xargs -0 sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' -e 's#(<attr name="android:[^"]+") format="[^"]*"#\1#g' \
  -e 's#<dimen name="([^"]+)">([-0-9.]+%p?)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g'
macros=$out/shim/macros.txt
find "${libres[@]}" -path '*/values*' -name '*.xml' -exec sed -n 's#^[[:space:]]*<macro name="\([^"]*\)">\(.*\)</macro>[[:space:]]*$#\1 \2#p' {} + > $macros
find "${libres[@]}" -path '*/values*' -name '*.xml' -print0 | xargs -0 sed -i '/^[[:space:]]*<macro name=/d'
grep -rlZ '@macro/' "${libres[@]}" | while IFS= read -r -d '' f; do
  awk 'FNR==NR { m[$1] = substr($0, length($1) + 2); next }
       { while (match($0, /@macro\/[A-Za-z0-9_]+/)) $0 = substr($0, 1, RSTART - 1) m[substr($0, RSTART + 7, RLENGTH - 7)] substr($0, RSTART + RLENGTH); print }' $macros "$f" > "$f.tmp" && mv "$f.tmp" "$f"
done
find "${libres[@]}" -name '*.xml' -not -path '*/values*' -print0 | xargs -0 sed -i 's#"@id/#"@+id/#g'
# android:* resources missing from API 29 get their ids (from android-all) in a shim package
aapt dump resources $fw | sed -nE 's#^ +spec resource 0x[0-9a-f]+ android:([a-z]+/[A-Za-z0-9_.]+):.*#\1#p' | sort -u > $out/shim/have.txt
{ grep -rhoE 'name="android:[A-Za-z0-9_]+"' "${libres[@]}" src/main/res | sed -E 's#.*"android:(.*)"#attr/\1#'
  grep -rhoE ' android:[A-Za-z0-9_]+=' "${libres[@]}" src/main/res | sed -E 's# android:(.*)=#attr/\1#'
  grep -rhoE '[?@]android:(attr/)?[A-Za-z0-9_]+|@android:[a-z]+/[A-Za-z0-9_.]+' "${libres[@]}" src/main/res | sed -E 's#^[?@]android:##;s#^([A-Za-z0-9_]+)$#attr/\1#'
} | sort -u | comm -23 - $out/shim/have.txt > $out/shim/need.txt
(cd $out/shim && unzip -q -o "$1" 'android/R$*.class')
{ echo '<resources>'
  for type in $(cut -d/ -f1 $out/shim/need.txt | sort -u); do
    javap -constants -cp $out/shim "android.R\$$type" | sed -nE "s#.* int ([A-Za-z0-9_]+) = (-?[0-9]+);#$type \1 \2#p"
  done | awk 'FNR==NR { id[$1 "/" $2] = $3; next } ($0 in id) { split($0, a, "/")
    print (a[1] == "attr" ? "<attr name=\"" a[2] "\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>" : \
      "<item type=\"" a[1] "\" name=\"" a[2] "\">" (a[1] == "color" ? "#0000" : a[1] == "dimen" ? "0dp" : "@null") "</item>")
    printf "<public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>\n", a[1], a[2], id[$0] }' - $out/shim/need.txt
  echo '</resources>'; } > $out/shim/res/values/shim.xml
echo '<manifest package="android"/>' > $out/shim/AndroidManifest.xml
aapt package -f -x -M $out/shim/AndroidManifest.xml -S $out/shim/res -F $out/shim/shim.apk
app=$(pkg_of src/main/AndroidManifest.xml) rapp=$out/r-app/${app//.//}; mkdir -p $out/r $rapp
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I $fw -I $out/shim/shim.apk \
  -S src/main/res $(printf -- '-S %s ' "${libres[@]}") -A src/main/assets -J $out/r-app -F $out/resources.ap_
sed -i 's/public static final class/public static class/' $rapp/R.java
types=$(sed -n 's/.*public static class \([a-z_]*\) .*/\1/p' $rapp/R.java)
for d in $out/aars/*; do
  pkg=$(pkg_of "$d/AndroidManifest.xml"); f=$out/r/${pkg//.//}/R.java
  if [ -s "$d/R.txt" ] && [ "$pkg" != "$app" ] && [ ! -e "$f" ]; then mkdir -p "${f%/*}"
    { echo "package $pkg; public final class R {"; for t in $types; do echo "public static final class $t extends $app.R.$t {}"; done; echo "}"; } > "$f"; fi
done
