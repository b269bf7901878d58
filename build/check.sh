#!/usr/bin/env bash
# Developer helper: compiles the whole tree under a lock (one build at a time) and prints the errors.
# While Kotlin fails (so Maven never reaches javac), it also runs javac alone over the Java sources.
cd "$(dirname "$0")/.."
exec 9>/tmp/recordscreen-build.lock; flock 9
LOG=$(mktemp); JC=$(mktemp -d)
[ -f src/main/AndroidManifest.xml ] || export MANIFEST=/tmp/mf/AndroidManifest.xml
mvn -o -q -B compile > $LOG 2>&1
grep -E "\[ERROR\] /.*(\.kt: \(|\.java:\[)" $LOG | sed "s#$PWD/##" | sort -u
if grep -q 'kotlin-maven-plugin.*compile' $LOG; then
  [ -s /tmp/recordscreen-cp.txt ] || mvn -o -q -B dependency:build-classpath -Dmdep.outputFile=/tmp/recordscreen-cp.txt >/dev/null
  true
  javac -nowarn -Xmaxerrs 3000 -encoding UTF-8 -d $JC -cp "target/classes:target/kotlin-classes:$(cat /tmp/recordscreen-cp.txt)" \
    $(find src/main/java stubs target/generated-sources/r -name '*.java') 2>&1 | grep -E '\.java:[0-9]+: error' | sed "s#^#javac: #;s#$PWD/##"
fi
grep -q 'BUILD FAILURE\|ERROR' $LOG || echo "BUILD OK"
