#!/usr/bin/env bash
# Start command: builds what it needs, then runs the app in Robolectric (stand-in for the phone,
# stubs/phone) against the gateway stand-in (stubs/gateway) with a seed (default: the sample seed).
# Usage: bash stubs/start.sh [script file] [screenshot folder] [seed file]
set -euo pipefail
cd "$(dirname "$0")/.."
command -v aapt >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ] \
    || { apt-get update -q && apt-get install -y -q aapt android-framework-res; }
mvn -B -q -DskipTests test-compile
mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt
# C1 only: the host gets going sooner, so the app's first replies come in the time they take on a phone.
java -XX:TieredStopAtLevel=1 -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" \
    -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED \
    -Dphone.script="${1:-}" \
    -Dphone.shots="${2:-target/screenshots}" \
    -Dphone.seed="${3:-stubs/gateway/seed.json}" \
    org.junit.runner.JUnitCore com.gallavo.stub.phone.Phone
