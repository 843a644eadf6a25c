#!/usr/bin/env bash
# Builds the app and runs its Robolectric tests with the stand-in server up (started here, stopped
# on exit). Extra arguments go to Maven, e.g. `tools/test.sh -Dtest=StartTest` starts the app only.
set -euo pipefail
cd "$(dirname "$0")/.."

BIND=127.0.0.9
TLS=target/tls
mkdir -p "$TLS"

# TLS for the API, upload.example and the pay gateway: made here with keytool, never committed.
if [ ! -f "$TLS/server.p12" ] || [ ! -f "$TLS/truststore.p12" ]; then
  rm -f "$TLS"/*
  keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 \
    -dname "CN=upload.example" -ext "SAN=dns:api.example,dns:api.yuejian.example,dns:upload.example,dns:gateway.bramelio.example" \
    -keystore "$TLS/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -rfc -alias stand-in -keystore "$TLS/server.p12" -storepass changeit \
    -file "$TLS/stand-in.crt"
  keytool -importcert -noprompt -alias stand-in -file "$TLS/stand-in.crt" \
    -keystore "$TLS/truststore.p12" -storetype PKCS12 -storepass changeit
fi

if (exec 3<>/dev/tcp/$BIND/80) 2>/dev/null; then
  echo "something already listens on $BIND:80; stop it first" >&2
  exit 1
fi
java -Dfile.encoding=UTF-8 -Dbind=$BIND -Dkeystore="$TLS/server.p12" stubs/server/Server.java > target/server.log 2>&1 &
SERVER_PID=$!
trap 'kill "$SERVER_PID" 2>/dev/null || true; wait "$SERVER_PID" 2>/dev/null || true' EXIT

# The single-file launcher compiles first; 443 is bound last.
for _ in $(seq 1 240); do
  if (exec 3<>/dev/tcp/$BIND/443) 2>/dev/null; then break; fi
  if ! kill -0 "$SERVER_PID" 2>/dev/null; then cat target/server.log >&2; exit 1; fi
  sleep 0.25
done

mvn -B test "$@"
