#!/usr/bin/env bash
# Stand-in certificate: makes a self-signed certificate for the https stand-ins (server.p12) and a
# truststore that trusts it (truststore.p12) in the folder given, once.
set -e
dir=$1
[ -f "$dir/truststore.p12" ] && exit 0
mkdir -p "$dir"
rm -f "$dir/server.p12"
keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=pairing.example \
    -ext SAN=dns:pairing.example,dns:api.qrserver.com \
    -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit
keytool -exportcert -rfc -alias server -keystore "$dir/server.p12" -storepass changeit -file "$dir/server.pem"
keytool -importcert -noprompt -alias server -file "$dir/server.pem" \
    -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass changeit
