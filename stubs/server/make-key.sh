#!/usr/bin/env bash
# Build step, run by pom.xml in generate-test-resources: the stand-in server's TLS key, a PKCS12
# store whose certificate names every host of the hosts file. The server reads its key from it and
# the test JVM trusts it (javax.net.ssl.trustStore). Usage: make-key.sh hosts-file store password
set -euo pipefail
hosts=$1 store=$2 pass=$3
if [ "$store" -nt "$hosts" ]; then exit 0; fi
san=$(sed 's/#.*//' "$hosts" | awk '{ for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }')
mkdir -p "$(dirname "$store")"
rm -f "$store"
keytool -genkeypair -keystore "$store" -storetype PKCS12 -storepass "$pass" -alias stand-in \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stand-in -ext "SAN=$san"
