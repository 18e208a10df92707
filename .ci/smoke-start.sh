#!/usr/bin/env bash
# Starts the assembled application under Xvfb with a fresh user dir and fails when the main window
# (titled by the branding: "<AppName> v<version> Licensed|Demo - <state>") does not come up or does
# not keep that title once it has settled, or when an exception from the program's own classes is
# logged while it starts.
set -u
cd "$(dirname "$0")/.."
app=application/target/dorvavik
JAVA_HOME=${JAVA_HOME:-$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -n 1)}
work=$(mktemp -d)
display=:97
Xvfb $display -screen 0 1400x900x24 >/dev/null 2>&1 &
xvfb=$!
sleep 1
DISPLAY=$display $app/bin/dorvavik --jdkhome "$JAVA_HOME" --userdir "$work/userdir" --cachedir "$work/cache" \
    > "$work/out.txt" 2>&1 &
pid=$!
title=""
for _ in $(seq 1 90); do
    title=$(DISPLAY=$display xwininfo -root -tree 2>/dev/null | grep -o '"Dorvavik v[^"]*"' | head -n 1)
    [ -n "$title" ] && break
    sleep 2
done
sleep 10
# The platform sets its own title when it shows the main window: read the titles again once it has settled.
settled=$(DISPLAY=$display xwininfo -root -children 2>/dev/null | grep -o '^ *0x[0-9a-f]* "[^"]*"' | cut -d '"' -f 2)
log="$work/userdir/var/log/messages.log"
# Outside servers (Jira, update centre) can't be reached here: their failures are the code's own error path.
errors=$(awk '/^(SEVERE|WARNING|INFO)/{rec=$0; exc=""; next}
    exc=="" {exc=$0}
    /^(\[catch\] )?\tat org\.dorvavik\./{if (rec!="" && exc !~ /UnknownHostException|ConnectException|NoRouteToHostException/) print rec " " exc; rec=""}' "$log" 2>/dev/null | sort -u)
kill "$pid" 2>/dev/null; sleep 2; pkill -f -- "--userdir $work/userdir" 2>/dev/null; kill "$xvfb" 2>/dev/null
failed=0
if [ -z "$title" ]; then echo "smoke: the main window did not come up"; tail -20 "$work/out.txt"; tail -40 "$log"; failed=1
elif ! grep -q '^Dorvavik v' <<< "$settled"; then echo "smoke: the main window lost its title $title once settled; windows: $(tr '\n' '|' <<< "$settled")"; failed=1
else echo "smoke: main window $title"; fi
if [ -n "$errors" ]; then echo "smoke: exceptions from the program's classes while starting:"; echo "$errors"; grep -n -A12 -E '^(SEVERE|WARNING)' "$log" | head -80; failed=1; fi
rm -rf "$work"
echo "smoke: $((1 - failed)) passed, $failed failed"
exit $failed
