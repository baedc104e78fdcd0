#!/usr/bin/env python3
"""Quick compile check while bringing files into the build (a developer's tool; Maven is the build).

Usage: build/check.py [--dir target-x] [--closure] [FILE...]
       build/check.py [--dir target-x] --global [--out LIST] [--only PREFIX...]

Compiles the files that pom.xml includes plus FILEs (paths under src/main/java or stubs/) with javac,
against the class path of the last `mvn -Dbuild.dir=DIR generate-sources` (DIR defaults to target),
and prints javac's errors. With --closure, FILEs that fail (or use one that fails) are dropped one
round at a time, and the ones that compile are printed: those can go to build/include.sh.
"""
import glob
import os
import re
import subprocess
import sys

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))


def aar_classpath(build):
    pom = open(os.path.join(ROOT, 'pom.xml'), encoding='utf-8').read()
    value = re.search(r'<aar.classpath>([^<]+)</aar.classpath>', pom).group(1)
    return value.replace('${aar.dir}', os.path.join(build, 'aar'))


def main():
    args = sys.argv[1:]
    build = 'target'
    closure = False
    whole = False
    out = None
    only = []
    while args and args[0].startswith('--'):
        if args[0] == '--global':
            whole = True
            args = args[1:]
            continue
        if args[0] == '--out':
            out = args[1]
            args = args[2:]
            continue
        if args[0] == '--only':
            only = args[1:]
            args = []
            break
        if args[0] == '--dir':
            build = args[1]
            args = args[2:]
        elif args[0] == '--closure':
            closure = True
            args = args[1:]
        else:
            sys.exit(__doc__)
    os.chdir(ROOT)
    build = os.path.abspath(build)
    cpfile = os.path.join(build, 'deps.classpath')
    if not os.path.exists(cpfile):
        subprocess.run(['mvn', '-q', '-B', '-Dbuild.dir=' + build, 'generate-sources',
                        'dependency:build-classpath', '-Dmdep.outputFile=' + cpfile], check=True)
    cp = open(cpfile).read().strip() + os.pathsep + aar_classpath(build)
    rclasses = os.path.join(build, 'r-classes')
    rsources = glob.glob(os.path.join(build, 'generated-sources', 'r', '**', 'R.java'), recursive=True)
    stamp = os.path.join(rclasses, '.stamp')
    if not os.path.exists(stamp) or any(os.path.getmtime(r) > os.path.getmtime(stamp) for r in rsources):
        subprocess.run(['javac', '-nowarn', '-d', rclasses, '-cp', cp] + rsources, check=True)
        open(stamp, 'w').close()
    cp += os.pathsep + rclasses
    pom = open('pom.xml', encoding='utf-8').read()
    included = [f for f in re.findall(r'<include>([^<*]+)</include>', pom)]

    def path(f):
        for root in ('src/main/java', 'stubs'):
            if os.path.exists(os.path.join(root, f)):
                return os.path.join(root, f)
        return os.path.join('src/main/java', f)

    if whole:
        return check_all(build, cp, out, only)
    extra = [f for f in dict.fromkeys(args) if f not in included]
    while True:
        cmd = ['javac', '-nowarn', '-encoding', 'UTF-8', '-proc:none', '-Xmaxerrs', '100000',
               '-d', os.path.join(build, 'check-classes'), '-cp', cp, '-sourcepath', os.path.join(build, 'no-sources')]
        r = subprocess.run(cmd + [path(f) for f in included + extra], capture_output=True, text=True)
        if r.returncode == 0:
            if closure:
                print('\n'.join(extra))
            else:
                print('OK')
            return
        bad = set(re.findall(r'^(?:src/main/java|stubs)/(\S+?\.java):\d+: error', r.stderr, re.M))
        if not closure or not (bad & set(extra)) or (bad - set(extra)):
            sys.stdout.write(r.stderr)
            sys.exit(1)
        extra = [f for f in extra if f not in bad]
        sys.stderr.write('%d dropped, %d left\n' % (len(bad), len(extra)))


def check_all(build, cp, out, only):
    skip = set()
    if out:
        skip = {l.strip() for l in open(out) if l.strip() and not l.startswith('#')}
    files = []
    for root in ('src/main/java', 'stubs'):
        for f in glob.glob(os.path.join(root, '**', '*.java'), recursive=True):
            if os.path.relpath(f, root) not in skip:
                files.append(f)
    cmd = ['javac', '-nowarn', '-encoding', 'UTF-8', '-proc:none', '-Xmaxerrs', '1000000',
           '-d', os.path.join(build, 'global-classes'), '-cp', cp, '-sourcepath', os.path.join(build, 'no-sources')]
    r = subprocess.run(cmd + files, capture_output=True, text=True)
    blocks = re.split(r'^(?=(?:src/main/java|stubs)/\S+?\.java:\d+: error)', r.stderr, flags=re.M)
    counts = {}
    shown = []
    for b in blocks:
        m = re.match(r'(?:src/main/java|stubs)/(\S+?\.java):\d+: error', b)
        if not m:
            continue
        f = m.group(1)
        if only and not any(f.startswith(p) for p in only):
            continue
        counts[f] = counts.get(f, 0) + 1
        shown.append(b.rstrip())
    for f, n in sorted(counts.items(), key=lambda x: -x[1]):
        print('%5d %s' % (n, f))
    print('%d errors in %d files' % (sum(counts.values()), len(counts)))
    if only:
        print('\n'.join(shown))


if __name__ == '__main__':
    main()
