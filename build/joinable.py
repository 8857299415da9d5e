#!/usr/bin/env python3
"""Recomputes which files join the build (run after `mvn -q initialize` has fetched the AARs):
starting from every first-commit file (--all) or the current build set, and every new file, it
compiles them (kotlinc over .kt and .java, then javac over .java), drops the files with errors and
repeats until all compile. The dropped first-commit files go to build/outside-build.txt, the dropped
new files to build/waiting.txt. Usage: python3 build/joinable.py [--all]"""
import os, re, subprocess, sys, shutil, tempfile
os.chdir(os.environ.get('ROOT', subprocess.run(['git', 'rev-parse', '--show-toplevel'], capture_output=True, text=True).stdout.strip()))
_root = subprocess.run(['git', 'rev-list', '--max-parents=0', 'HEAD'], capture_output=True, text=True).stdout.split()[-1]
first = sorted(l[len('src/main/java/'):] for l in subprocess.run(['git', 'ls-tree', '-r', '--name-only', _root, 'src/main/java'], capture_output=True, text=True).stdout.split() if os.path.exists(l))
listed = set(l.strip() for l in open('build/outside-build.txt') if l.strip() and not l.startswith('#'))
cand = set(first) if '--all' in sys.argv else set(f for f in first if f not in listed)
# new files (not first-commit) always in
allnow = subprocess.run("cd src/main/java && find . -type f \\( -name '*.java' -o -name '*.kt' \\) | sed 's|^./||'", shell=True, capture_output=True, text=True).stdout.split()
newfiles = set(allnow) - set(first)
subprocess.run('mvn -q -o dependency:build-classpath -Dmdep.outputFile=target/cp.txt', shell=True)
cp = open('target/cp.txt').read().strip() + ':' + os.path.abspath('target/classes')
M = os.path.expanduser('~/.m2/repository'); KV = '1.9.24'
KCP = ':'.join([f'{M}/org/jetbrains/kotlin/kotlin-compiler-embeddable/{KV}/kotlin-compiler-embeddable-{KV}.jar',
  f'{M}/org/jetbrains/kotlin/kotlin-stdlib/{KV}/kotlin-stdlib-{KV}.jar', f'{M}/org/jetbrains/kotlin/kotlin-script-runtime/{KV}/kotlin-script-runtime-{KV}.jar',
  f'{M}/org/jetbrains/kotlin/kotlin-reflect/1.6.10/kotlin-reflect-1.6.10.jar', f'{M}/org/jetbrains/kotlin/kotlin-daemon-embeddable/{KV}/kotlin-daemon-embeddable-{KV}.jar',
  f'{M}/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar', f'{M}/org/jetbrains/annotations/13.0/annotations-13.0.jar'])
W = tempfile.mkdtemp(prefix='fix.')
# R + synthetic from prepare (run once)
subprocess.run('bash build/prepare.sh >/dev/null 2>&1', shell=True)
gen = 'target/generated-sources'
extra_stubs = [a for a in sys.argv[1:] if a.startswith('stubs/')]
stubs = [os.path.join(d, f) for d, _, fs in os.walk('stubs') for f in fs if f.endswith(('.java', '.kt'))]
stubs += [os.path.join(d, f) for x in extra_stubs for d, _, fs in os.walk(x) for f in fs if f.endswith(('.java', '.kt'))]
stubs = sorted(set(stubs))
rsrc = [os.path.join(d, f) for d, _, fs in os.walk(gen + '/r') for f in fs if f.endswith('.java')]
syn = [os.path.join(d, f) for d, _, fs in os.walk(gen + '/synthetic') for f in fs if f.endswith('.kt')]
rnd = 0
while True:
    rnd += 1
    files = sorted(cand | newfiles)
    paths = ['src/main/java/' + f for f in files]
    out = W + '/out'; shutil.rmtree(out, ignore_errors=True); os.makedirs(out)
    bad = set()
    kts = [p for p in paths if p.endswith('.kt')] + [s for s in stubs if s.endswith('.kt')] + syn
    if kts:
        args = ['java', '-Xmx6g', '-cp', KCP, 'org.jetbrains.kotlin.cli.jvm.K2JVMCompiler', '-nowarn', '-Xskip-metadata-version-check', '-Xnullability-annotations=@android.annotation:warn',
                '-jvm-target', '17', '-no-stdlib', '-cp', cp, '-d', out] + paths + stubs + rsrc + syn
        r = subprocess.run(args, capture_output=True, text=True)
        klog = r.stdout + r.stderr
        for m in re.finditer(r'^(?:e: )?(?:file://)?(/?[^\s:]+\.(?:kt|java)):\d+:\d+:? error|^e: (?:file://)?(/?[^\s:]+\.kt):', klog, re.M):
            bad.add(os.path.relpath(os.path.abspath(m.group(1) or m.group(2))))
        if r.returncode != 0 and not bad:
            print(klog[-3000:]); sys.exit('kotlinc failed without file errors')
    if not bad:
        js = [p for p in paths if p.endswith('.java')] + [s for s in stubs if s.endswith('.java')] + rsrc
        r = subprocess.run(['javac', '-J-Xmx6g', '-nowarn', '-proc:none', '-Xmaxerrs', '100000', '-XDshould-stop.ifError=FLOW',
                            '-d', out + '/j', '-cp', cp + ':' + out] + js, capture_output=True, text=True)
        for m in re.finditer(r'^(\S+\.java):\d+: error', r.stderr, re.M):
            bad.add(os.path.relpath(os.path.abspath(m.group(1))))
        if r.returncode != 0 and not bad:
            print(r.stderr[-3000:]); sys.exit('javac failed without file errors')
    badrel = set(b[len('src/main/java/'):] for b in bad if b.startswith('src/main/java/'))
    other = [b for b in bad if not b.startswith('src/main/java/')]
    if other:
        print('errors outside first-commit files (fix them):', sorted(other)[:30]); sys.exit(3)
    badnew = badrel & newfiles
    if badnew:
        print('NEW files with errors (must be fixed):', sorted(badnew)[:30]); newfiles -= badnew
    print(f'round {rnd}: {len(cand)} candidates, {len(badrel & cand)} with errors', flush=True)
    if not (badrel & cand) and not badnew:
        break
    excluded_new = globals().setdefault('excluded_new', set()); excluded_new |= badnew
    cand -= badrel
    if other and not (badrel & cand):
        break
with open('build/outside-build.txt', 'w') as f:
    f.write('# First-commit files under src/main/java still outside the build (one path a line). It only shrinks.\n')
    for p in first:
        if p not in cand: f.write(p + '\n')
with open('build/waiting.txt', 'w') as f:
    f.write('# New files (written for the program, not in the first commit) that wait on classes still missing;\n'
            '# the build leaves them out until they compile. One path a line, under src/main/java.\n')
    for p in sorted(globals().get('excluded_new', set())): f.write(p + '\n')
open('/tmp/badnew.txt', 'w').write('\n'.join(sorted(globals().get('excluded_new', set()))) + '\n')
print('in build:', len(cand), 'outside:', len(first) - len(cand), 'new files left out:', len(globals().get('excluded_new', set())))
