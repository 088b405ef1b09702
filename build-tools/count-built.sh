#!/usr/bin/env bash
# Counts the first commit's classes that the build compiles: each .java file of the first commit
# under src/main/java (followed through renames) against the <includes> of pom.xml's compiler
# plugin (the ${wipN} patterns left aside). Prints "built N of M" and, with -v, the files not built.
# Usage: bash build-tools/count-built.sh [-v]
set -euo pipefail
cd "$(dirname "$0")/.."
first=$(git rev-list --max-parents=0 HEAD | tail -1)
python3 - "$first" "${1:-}" <<'EOF'
import re, subprocess, sys
first, verbose = sys.argv[1], sys.argv[2] == '-v'
def git(*a):
    return subprocess.run(['git', *a], capture_output=True, text=True, check=True).stdout
files = [f for f in git('ls-tree', '-r', '--name-only', first, 'src/main/java').split('\n') if f.endswith('.java')]
# where each file of the first commit is now (renames and moves followed)
now = {f: f for f in files}
for line in git('diff', '--name-status', '-M', first, 'HEAD', '--', 'src/main/java').split('\n'):
    parts = line.split('\t')
    if parts[0].startswith('R') and parts[1] in now:
        now[parts[1]] = parts[2]
    elif parts[0] == 'D' and parts[1] in now:
        now[parts[1]] = None
pom = open('pom.xml').read()
block = re.search(r'<artifactId>maven-compiler-plugin</artifactId>.*?<includes>(.*?)</includes>', pom, re.S).group(1)
block = re.sub(r'<!--.*?-->', '', block, flags=re.S)
patterns = [p for p in re.findall(r'<include>(.*?)</include>', block) if '${' not in p]
def to_regex(p):
    out = ''
    i = 0
    while i < len(p):
        if p.startswith('**/', i):
            out += '(?:.*/)?'; i += 3
        elif p.startswith('**', i):
            out += '.*'; i += 2
        elif p[i] == '*':
            out += '[^/]*'; i += 1
        elif p[i] == '?':
            out += '[^/]'; i += 1
        else:
            out += re.escape(p[i]); i += 1
    return re.compile(out + '$')
regexes = [to_regex(p) for p in patterns]
root = 'src/main/java/'
built, left = [], []
for f in files:
    cur = now[f]
    rel = cur[len(root):] if cur and cur.startswith(root) else None
    if rel and any(r.match(rel) for r in regexes):
        built.append(f)
    else:
        left.append(f)
print(f'built {len(built)} of {len(files)} classes of the first commit')
if verbose:
    for f in left:
        print('not built:', f[len(root):])
EOF
