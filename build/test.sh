#!/usr/bin/env bash
# Builds the project and runs the tests under Robolectric, with the server stand-in on 127.0.0.1:18080.
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/stubserver
java -Dstubserver.keystore=target/stubserver/keystore.p12 stubs/stubserver/BackendServer.java 18080 > target/stubserver/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
for _ in $(seq 1 120); do
  (exec 3<>/dev/tcp/127.0.0.1/18080) 2>/dev/null && [ -f target/stubserver/keystore.p12 ] && break
  sleep 0.5
done
mvn -B test "$@"
