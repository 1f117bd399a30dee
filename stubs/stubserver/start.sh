#!/bin/sh
# Starts the stand-in backend (stubserver.StubServer, the stand-in for the app's REST server and the
# map services it calls) on https://127.0.0.1:<port> and prints its address and the settings that
# point the app at it.   Usage: sh stubs/stubserver/start.sh [port]   (default 8443, 0 = any free port)
set -e
cd "$(dirname "$0")/../.."
STORE=${WINGS_STUB_KEYSTORE:-target/stubserver.p12}
PASS=${WINGS_STUB_STOREPASS:-changeit}
GSON=${M2_REPO:-$HOME/.m2/repository}/com/google/code/gson/gson/2.8.6/gson-2.8.6.jar
OUT=target/stubserver
mkdir -p target
# The server's key and self-signed certificate (for 127.0.0.1 and localhost); clients trust this same file.
[ -f "$STORE" ] || keytool -genkeypair -alias stubserver -keyalg RSA -keysize 2048 -validity 3650 \
    -storetype PKCS12 -keystore "$STORE" -storepass "$PASS" -keypass "$PASS" \
    -dname "CN=127.0.0.1, O=Wings stand-in" -ext "SAN=ip:127.0.0.1,dns:localhost" >/dev/null 2>&1
[ -f "$GSON" ] || mvn -q dependency:get -Dartifact=com.google.code.gson:gson:2.8.6
if [ ! -f "$OUT/stubserver/data.json" ] || [ -n "$(find stubs/stubserver -newer "$OUT/stubserver/data.json" -type f)" ]; then
    mkdir -p "$OUT/stubserver"
    javac -nowarn -d "$OUT" -cp "$GSON" stubs/stubserver/*.java
    cp stubs/stubserver/data.json "$OUT/stubserver/data.json"
fi
exec java -Djava.awt.headless=true -Dwings.stub.keystore="$STORE" -Dwings.stub.storepass="$PASS" \
    -cp "$OUT:$GSON" stubserver.StubServer "${1:-8443}"
