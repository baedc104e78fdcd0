#!/usr/bin/env bash
# Adds source files (paths relative to src/main/java or stubs/) to the compiler's <includes> in
# pom.xml, under the block of the given area, once each. Safe to run from several shells at once.
# Usage: build/include.sh AREA FILE...
set -eu
cd "$(dirname "$0")/.."
area=$1; shift
exec 9>>pom.xml.lock
flock 9
python3 - "$area" "$@" <<'PY'
import re, sys
area, files = sys.argv[1], sys.argv[2:]
pom = open('pom.xml', encoding='utf-8').read()
have = set(re.findall(r'<include>([^<]+)</include>', pom))
end = '            <!-- end %s -->\n' % area
if end not in pom:
    sys.exit('no block for area ' + area)
new = [f for f in dict.fromkeys(f.strip() for f in files) if f and f not in have]
pom = pom.replace(end, ''.join('            <include>%s</include>\n' % f for f in new) + end)
open('pom.xml', 'w', encoding='utf-8').write(pom)
print('added %d' % len(new))
PY
