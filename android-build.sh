#!/usr/bin/env bash
# Android resource step of the Maven build (called from pom.xml in generate-sources):
# unpacks the AARs, puts their classes on the classpath, links all resources with Debian's aapt v1
# into target/resources.ap_ + the app's R (final ids), writes each library's R class and
# Robolectric's test_config.properties.
set -euo pipefail
: "${BASEDIR:?}" "${TARGET:?}" "${APP_PACKAGE:?}" "${FRAMEWORK_RES:?}"
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

X="$TARGET/aar-x"; GEN="$TARGET/generated-sources/r"
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$TARGET/classes" "$TARGET/test-classes"

compile_list=$(tr ':' '\n' < "$TARGET/aar/compile.list" | grep -v '^$' || true)
test_list=$(tr ':' '\n' < "$TARGET/aar/test.list" | grep -v '^$' || true)

res_args=(); libs=()
i=0
for aar in $compile_list; do
  i=$((i + 1)); d="$X/$i"; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$TARGET/classes" -x 'META-INF/*'
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$TARGET/classes" -x 'META-INF/*'; done
  if [ -d "$d/res" ]; then
    # aapt v1 does not know some aapt2-era syntax: rewrite it in the unpacked copy only
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    res_args+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && libs+=("$pkg:$d/R.txt")
  fi
done
# AARs only the tests use (androidx.test monitor, espresso idling resource)
for aar in $test_list; do
  case " $compile_list " in *" $aar "*) continue ;; esac
  d="$X/t$((i = i + 1))"; mkdir -p "$d"; unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d "$TARGET/test-classes" -x 'META-INF/*'
done

# the assets, with the icon font (Font Awesome 4) out of its webjar as fonts/fontawesome.ttf
A="$TARGET/assets"; rm -rf "$A"; mkdir -p "$A/fonts"
[ -d "$BASEDIR/src/main/assets" ] && cp -r "$BASEDIR/src/main/assets/." "$A"
unzip -p "$(cat "$TARGET/aar/font.list")" 'META-INF/resources/webjars/font-awesome/*/fonts/fontawesome-webfont.ttf' > "$A/fonts/fontawesome.ttf"
aapt package -f -m --auto-add-overlay -M "$BASEDIR/src/main/AndroidManifest.xml" -I "$FRAMEWORK_RES" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" -A "$A" --custom-package "$APP_PACKAGE" \
  -J "$GEN" --output-text-symbols "$TARGET/aar" -F "$TARGET/resources.ap_"

# one R class per library package, with the final ids of the app's table (symbols aapt dropped are left out)
for lib in "${libs[@]}"; do
  pkg=${lib%%:*}; rtxt=${lib#*:}
  [ "$pkg" = "$APP_PACKAGE" ] && continue
  out="$GEN/${pkg//.//}/R.java"; mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" '
    FNR == NR { k = $2 " " $3; if (!(k in val)) { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = "public static final " $1 " " $3 " = " v ";" }; next }
    { k = $2 " " $3; if ((k in val) && !(k in seen)) { seen[k] = 1; body[$2] = body[$2] "    " val[k] "\n" } }
    END { print "package " pkg ";\npublic final class R {"; for (t in body) print "  public static final class " t " {\n" body[t] "  }"; print "}" }
  ' "$TARGET/aar/R.txt" "$rtxt" > "$out"
done

mkdir -p "$TARGET/test-classes/com/android/tools"
cat > "$TARGET/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASEDIR/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$APP_PACKAGE
EOF
