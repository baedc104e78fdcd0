#!/usr/bin/env python3
"""Unpacks the AARs and links src/main/res with their res/ using Debian's aapt (version 1).

Usage: resources.py TARGET_DIR

- Unpacks each TARGET/aar/<name>.aar (copied there by the dependency plugin) into TARGET/aar/<name>
  (pom.xml's aar.classpath names each classes.jar).
- Copies each library's res/ into TARGET/res-lib/<name>, rewritten so that aapt 1 reads it
  (folders for API 30 and up dropped, macros expanded, <id> and fraction dimens rewritten,
  duplicate attrs in declare-styleable removed, attributes unknown to API 29 dropped).
- Runs `aapt package` once: R.java for the app and for each library package (TARGET/generated-
  sources/r) and the resource table TARGET/resources.ap_.
- Adds ColorStateListItem_android_lStar (androidx.core reads it) to each generated R.
- Links every file that pom.xml's <includes> name (and the R classes) into TARGET/sources, the
  source folder that kotlinc and javac build.
- Writes com/android/tools/test_config.properties into TARGET/test-classes for Robolectric.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, 'target'))
AARS = os.path.join(TARGET, 'aar')
LIBRES = os.path.join(TARGET, 'res-lib')
GEN = os.path.join(TARGET, 'generated-sources', 'r')
APK = os.path.join(TARGET, 'resources.ap_')
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
APP_RES = os.path.join(ROOT, 'src', 'main', 'res')
ASSETS = os.path.join(ROOT, 'src', 'main', 'assets')

def unpack_aars():
    for aar in sorted(glob.glob(os.path.join(AARS, '*.aar'))):
        out = aar[:-4]
        if not os.path.exists(os.path.join(out, 'AndroidManifest.xml')):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)


def framework_attrs():
    """The attribute names of the API 29 framework table; later ones are dropped."""
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    return set(re.findall(r'android:attr/(\w+):', out))


def api_level(folder):
    m = re.search(r'-v(\d+)(?:-|$)', folder)
    return int(m.group(1)) if m else 0


def rewrite_values(text, macros):
    text = re.sub(r'<!--.*?-->', '', text, flags=re.S)
    text = re.sub(r'<macro name="[^"]*">[^<]*</macro>', '', text)
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)

    def styleable(m):
        body = m.group(2)
        attrs = {}
        order = []
        for a in re.finditer(r'<attr\b[^>]*?(?:/>|>.*?</attr>)', body, flags=re.S):
            s = a.group(0)
            name = re.search(r'name="([^"]+)"', s).group(1)
            if name.startswith('android:'):
                if name[8:] not in NEW_ATTRS_OK:
                    continue
                s = re.sub(r'\s+format="[^"]*"', '', s)
            if name not in attrs:
                order.append(name)
                attrs[name] = s
            elif 'format=' in s and 'format=' not in attrs[name]:
                attrs[name] = s
        return m.group(1) + ''.join('\n' + attrs[n] for n in order) + '\n' + m.group(3)

    text = re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', styleable, text, flags=re.S)
    # style items and other uses of android attributes that API 29 lacks
    text = re.sub(r'<item name="android:(\w+)"[^>]*>.*?</item>',
                  lambda m: m.group(0) if m.group(1) in NEW_ATTRS_OK else '', text, flags=re.S)
    return expand_macros(text, macros)


def expand_macros(text, macros):
    return re.sub(r'@macro/(\w+)', lambda m: macros.get(m.group(1), m.group(0)), text)


def rewrite_xml(text, macros, layout):
    text = re.sub(r'<!--.*?-->', '', text, flags=re.S)
    text = re.sub(r'\s+android:(\w+)="[^"]*"',
                  lambda m: m.group(0) if m.group(1) in NEW_ATTRS_OK else '', text)
    if layout:
        text = text.replace('"@id/', '"@+id/')
    return expand_macros(text, macros)


def copy_library(name, src, dst, macros):
    for folder in sorted(os.listdir(src)):
        if api_level(folder) >= 30:
            continue
        sdir = os.path.join(src, folder)
        ddir = os.path.join(dst, folder)
        os.makedirs(ddir, exist_ok=True)
        for f in os.listdir(sdir):
            sp = os.path.join(sdir, f)
            dp = os.path.join(ddir, f)
            if not f.endswith('.xml'):
                shutil.copyfile(sp, dp)
                continue
            with open(sp, encoding='utf-8') as fh:
                text = fh.read()
            if folder.startswith('values'):
                text = rewrite_values(text, macros)
            else:
                text = rewrite_xml(text, macros, folder.startswith('layout'))
            with open(dp, 'w', encoding='utf-8') as fh:
                fh.write(text)


def collect_macros(res):
    macros = {}
    for f in glob.glob(os.path.join(res, 'values*', '*.xml')):
        with open(f, encoding='utf-8') as fh:
            for m in re.finditer(r'<macro name="([^"]*)">([^<]*)</macro>', fh.read()):
                macros[m.group(1)] = m.group(2).strip()
    return macros


def package_of(manifest):
    with open(manifest, encoding='utf-8') as fh:
        m = re.search(r'package="([^"]+)"', fh.read())
    return m.group(1) if m else None


def main():
    global NEW_ATTRS_OK
    unpack_aars()
    NEW_ATTRS_OK = framework_attrs()
    libs = []
    packages = []
    stamp = os.path.join(LIBRES, '.done')
    fresh = not os.path.exists(stamp)
    if fresh and os.path.isdir(LIBRES):
        shutil.rmtree(LIBRES)
    for aar in sorted(os.listdir(AARS)):
        base = os.path.join(AARS, aar)
        if not os.path.isdir(base):
            continue
        pkg = package_of(os.path.join(base, 'AndroidManifest.xml'))
        res = os.path.join(base, 'res')
        if not pkg or not os.path.isdir(res) or not os.listdir(res):
            continue
        if pkg not in packages:
            packages.append(pkg)
        dst = os.path.join(LIBRES, aar)
        if fresh:
            copy_library(aar, res, dst, collect_macros(res))
        libs.append(dst)
    os.makedirs(LIBRES, exist_ok=True)
    open(stamp, 'w').close()

    if os.path.isdir(GEN):
        shutil.rmtree(GEN)
    os.makedirs(GEN)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-J', GEN, '-M', MANIFEST, '-I', FRAMEWORK, '-F', APK,
           '--extra-packages', ':'.join(packages), '-S', APP_RES]
    for lib in libs:
        cmd += ['-S', lib]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode != 0:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit(r.returncode)

    for rfile in glob.glob(os.path.join(GEN, '**', 'R.java'), recursive=True):
        with open(rfile, encoding='utf-8') as fh:
            text = fh.read()
        m = re.search(r'public static final int ColorStateListItem_lStar\s*=\s*(\d+);', text)
        if m and 'ColorStateListItem_android_lStar' not in text:
            text = text.replace(m.group(0), m.group(0) +
                                '\n        public static final int ColorStateListItem_android_lStar = %s;' % m.group(1))
            with open(rfile, 'w', encoding='utf-8') as fh:
                fh.write(text)

    sources = os.path.join(TARGET, 'sources')
    if os.path.isdir(sources):
        shutil.rmtree(sources)
    with open(os.path.join(ROOT, 'pom.xml'), encoding='utf-8') as fh:
        included = re.findall(r'<include>([^<*]+)</include>', fh.read())
    rfiles = [os.path.relpath(f, GEN) for f in glob.glob(os.path.join(GEN, '**', 'R.java'), recursive=True)]
    for f in included + rfiles:
        for root in (os.path.join(ROOT, 'src', 'main', 'java'), os.path.join(ROOT, 'stubs'), GEN):
            if os.path.exists(os.path.join(root, f)):
                os.makedirs(os.path.dirname(os.path.join(sources, f)), exist_ok=True)
                os.symlink(os.path.join(root, f), os.path.join(sources, f))
                break

    conf = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(conf, exist_ok=True)
    with open(os.path.join(conf, 'test_config.properties'), 'w') as fh:
        fh.write('android_resource_apk=%s\n' % APK)
        fh.write('android_merged_manifest=%s\n' % MANIFEST)
        fh.write('android_merged_assets=%s\n' % (ASSETS if os.path.isdir(ASSETS) else os.path.join(TARGET, 'no-assets')))
        fh.write('android_custom_package=net.melmeza.melmeza\n')


if __name__ == '__main__':
    main()
