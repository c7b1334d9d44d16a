#!/usr/bin/env bash
# Makes, once (in target/, shared by all runs here), the stand-in server's certificate for the hosts in stubs/server/hosts (stub-tls.p12)
# and a trust store holding it for the app's JVM (stub-trust.p12). Password: changeit.
set -euo pipefail
d=${1:-target}; mkdir -p "$d"
[ -f "$d/stub-trust.p12" ] && exit 0
keytool -genkeypair -keystore "$d/stub-tls.p12" -storetype PKCS12 -storepass changeit -alias stub -keyalg RSA -keysize 2048 \
  -validity 30 -dname CN=stub -ext SAN=dns:nominatim.openstreetmap.org,dns:api-config.example
keytool -exportcert -keystore "$d/stub-tls.p12" -storepass changeit -alias stub -file "$d/stub.crt"
keytool -importcert -noprompt -keystore "$d/stub-trust.p12" -storetype PKCS12 -storepass changeit -alias stub -file "$d/stub.crt"
