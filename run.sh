#!/usr/bin/env bash
# Starts the Eclipse IDE workbench with the plug-in (build first: mvn -B package).
#   ./run.sh [workspace]      default workspace: ./ws; without DISPLAY it starts Xvfb
# env: JAVA (default java), JAVA_OPTS, TESTS=1 adds the test fragment (see test.sh; -Dtest=Class runs one)
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
WS=${1:-$HERE/ws}; mkdir -p "$WS"; WS=$(cd "$WS" && pwd)
PLUGINS=$HERE/platform/target/plugins
JAVA=${JAVA:-java}
CFG=$HERE/target/cfg
OSGI_JAR=$(ls "$PLUGINS"/org.eclipse.osgi-[0-9]*.jar | head -1)
LAUNCHER=$(ls "$PLUGINS"/org.eclipse.equinox.launcher-[0-9]*.jar | head -1)
rm -rf "$CFG"; mkdir -p "$CFG"

entries=()
for jar in "$PLUGINS"/*.jar; do
  [ "$jar" = "$OSGI_JAR" ] || [ "$jar" = "$LAUNCHER" ] && continue
  bsn=$(unzip -p "$jar" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' | sed -n 's/^Bundle-SymbolicName: *\([^;]*\).*/\1/p' | tr -d ' ' || true)
  [ -z "$bsn" ] && continue
  case "$bsn" in
    org.apache.felix.scr|org.eclipse.equinox.common|org.eclipse.equinox.event) suffix='@2:start' ;;
    org.eclipse.core.runtime) suffix='@start' ;;
    *) suffix='' ;;
  esac
  entries+=("reference:file:$jar$suffix")
done
# the stand-ins and the product, installed as folders (the product rewrites files inside itself)
entries+=("reference:file:$HERE/stubs/target/classes/" "reference:file:$HERE/target/classes/")
[ -n "${TESTS:-}" ] && entries+=("reference:file:$HERE/target/test-classes/")

# the install location: the launcher ini (its -nl entry is the language the IDE starts in; the
# language page rewrites it) and chiponide32, the restart command the language page runs
INSTALL=$HERE/target/install
mkdir -p "$INSTALL/configuration"
[ -f "$INSTALL/chiponide32.ini" ] || printf -- '-nl\nen_US\n--launcher.library\nplugins\n-vmargs\n-Xmx1g\n' > "$INSTALL/chiponide32.ini"
NL=$(tr -d '\r' < "$INSTALL/chiponide32.ini" | sed -n '/^-nl$/{n;p;q}')
printf '#!/bin/sh\nexec "%s" "%s"\n' "$HERE/run.sh" "$WS" > "$INSTALL/chiponide32"
chmod +x "$INSTALL/chiponide32"

{
  echo "osgi.bundles=$(IFS=,; echo "${entries[*]}")"
  echo "osgi.bundles.defaultStartLevel=4"
  echo "eclipse.application=org.eclipse.ui.ide.workbench"
} > "$CFG/config.ini"

# defaults of the tool path preferences: the toolchain stand-ins in stubs/tools
TOOLS=$HERE/stubs/tools
cat > "$CFG/plugin_customization.ini" <<INI
com.cylano.chiponide.ui/path.CHIPONCC=$TOOLS
com.cylano.chiponide.ui/path.TALTAREX_COMMON=$TOOLS
com.cylano.chiponide.ui/path.TALTAREX_REGISTER=$HERE/target/classes/register
INI

if [ -z "${DISPLAY:-}" ]; then
  export DISPLAY=:$((90 + RANDOM % 9))
  Xvfb "$DISPLAY" -screen 0 1280x900x24 -nolisten tcp >/dev/null 2>&1 & XVFB=$!
  trap 'kill $XVFB 2>/dev/null' EXIT
  sleep 1
fi
export GDK_BACKEND=x11
"$JAVA" -Xmx1g -Dosgi.install.area="file:$INSTALL/" -Dosgi.framework="file:$OSGI_JAR" ${JAVA_OPTS:-} -jar "$LAUNCHER" -configuration "$CFG" -data "$WS" -consoleLog -clean \
  ${NL:+-nl "$NL"} \
  -pluginCustomization "$CFG/plugin_customization.ini" ${EXTRA_ARGS:-}
