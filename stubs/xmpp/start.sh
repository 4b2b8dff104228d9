#!/usr/bin/env bash
# Starts the XMPP stand-in (Prosody, see prosody.cfg.lua) in the background unless it already
# answers, then waits until port 5222 answers. Idempotent.
set -eu
here="$(cd "$(dirname "$0")" && pwd)"
up() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }

up && exit 0
mkdir -p /tmp/salk-prosody/data
prosody --config "$here/prosody.cfg.lua" -D
for _ in $(seq 1 50); do
    up && exit 0
    sleep 0.2
done
echo "prosody did not answer on 5222; see /tmp/salk-prosody/prosody.err" >&2
exit 1
