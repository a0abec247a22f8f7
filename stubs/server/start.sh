#!/bin/bash
# Starts the backend stand-in (StubServer.java) on 127.0.0.1:443 and :80 in the background.
# Makes target/stub/server.p12 (its key) and trust.p12 (trust store for the test JVM) when missing.
cd "$(dirname "$0")/../.." || exit 1
D=target/stub
mkdir -p $D
if [ ! -f $D/server.p12 ] || [ ! -f $D/trust.p12 ]; then
    rm -f $D/server.p12 $D/trust.p12
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=api.example \
        -ext SAN=dns:api.example,dns:service.example,dns:server.example,dns:podcast-server.example,dns:api.podcast.example \
        -keystore $D/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit || exit 1
    keytool -exportcert -rfc -alias stub -keystore $D/server.p12 -storetype PKCS12 -storepass changeit -file $D/server.cer || exit 1
    keytool -importcert -noprompt -alias stub -file $D/server.cer -keystore $D/trust.p12 -storetype PKCS12 -storepass changeit || exit 1
fi
java stubs/server/StubServer.java > $D/server.log 2>&1 &
PID=$!
echo $PID > $D/server.pid
for i in $(seq 150); do
    kill -0 $PID 2>/dev/null || { cat $D/server.log >&2; exit 1; }
    grep -q "stub server ready" $D/server.log && exit 0
    sleep 0.2
done
echo "stub server did not start" >&2
exit 1
