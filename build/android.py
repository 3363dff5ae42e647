#!/usr/bin/env python3
"""Android steps of the Maven build (no Android Gradle plugin here).

unpack AAR_DIR OUT CLASSES: unzip each AAR's classes into CLASSES and its res/, manifest and R.txt into
  OUT/<aar>, rewriting newer resources so that Debian's aapt v1 accepts them.
res ROOT AARS OUT R_DIR TEST_RES: merge the manifests, run aapt (R of com.torvaren.apkresult, resources.ap_),
  write every library's R from its R.txt with aapt's ids and Robolectric's test_config.properties.
"""
import os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ANDROID = 'http://schemas.android.com/apk/res/android'
TOOLS = 'http://schemas.android.com/tools'
A = '{%s}' % ANDROID
APP_ID, R_PACKAGE = 'com.torvaren.apkresultcom', 'com.torvaren.apkresult'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
LSTAR = 0x01010647  # android:lStar (API 31), unknown to the API 29 framework aapt links against


def write_if_changed(path, text):
    if os.path.exists(path) and open(path).read() == text:
        return
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w').write(text)


def unpack(aar_dir, out, classes):
    aars = sorted(f for f in os.listdir(aar_dir) if f.endswith('.aar'))
    key = '\n'.join('%s %d' % (f, os.path.getsize(os.path.join(aar_dir, f))) for f in aars)
    stamp = os.path.join(out, '.stamp')
    if os.path.exists(stamp) and open(stamp).read() == key:
        print('AARs already unpacked')
        return
    shutil.rmtree(out, ignore_errors=True)
    services = {}
    for f in aars:
        name = f[:-4]
        with zipfile.ZipFile(os.path.join(aar_dir, f)) as z:
            for m in z.namelist():
                if m in ('AndroidManifest.xml', 'R.txt') or (m.startswith('res/') and not m.endswith('/')):
                    z.extract(m, os.path.join(out, name))
                elif m == 'classes.jar' or (m.startswith('libs/') and m.endswith('.jar')):
                    with z.open(m) as jf, zipfile.ZipFile(jf) as jar:
                        for e in jar.namelist():
                            if e.endswith('/') or e == 'META-INF/MANIFEST.MF' or re.match(r'META-INF/[^/]*\.(SF|RSA|DSA)$', e):
                                continue
                            data = jar.read(e)
                            if e.startswith('META-INF/services/'):
                                services.setdefault(e, []).append(data.decode().rstrip('\n') + '\n')
                                continue
                            if e.endswith('.kotlin_module'):  # one per AAR, else they overwrite each other
                                e = e[:-len('.kotlin_module')] + '-' + name + '.kotlin_module'
                            dest = os.path.join(classes, e)
                            os.makedirs(os.path.dirname(dest), exist_ok=True)
                            open(dest, 'wb').write(data)
        rewrite_res(os.path.join(out, name, 'res'))
    for e, parts in services.items():
        write_if_changed(os.path.join(classes, e), ''.join(parts))
    open(stamp, 'w').write(key)


def rewrite_res(res):
    """Rewrites what aapt v1 rejects in newer AARs' resources."""
    if not os.path.isdir(res):
        return
    for d in os.listdir(res):
        m = re.search(r'-v(\d+)$', d)
        if m and int(m.group(1)) >= 30:  # android:lStar, @android:color/system_* ...
            shutil.rmtree(os.path.join(res, d))
    files = [os.path.join(r, f) for r, _, fs in os.walk(res) for f in fs if f.endswith('.xml')]
    texts = {f: open(f, encoding='utf-8').read() for f in files}
    macros = {}
    for f, t in texts.items():
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>\s*', t):
            macros[m.group(1)] = m.group(2).strip()
        texts[f] = re.sub(r'<macro name="[^"]+">[^<]*</macro>\s*', '', t)
    for f, t in texts.items():
        for _ in range(3):
            t = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], t)
        t = re.sub(r'(?<![\w:+])@id/', '@+id/', t)
        if os.path.basename(os.path.dirname(f)).startswith('values'):
            t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)
            t = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', t)
            t = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', fix_styleable, t, flags=re.S)
        if t != open(f, encoding='utf-8').read():
            open(f, 'w', encoding='utf-8').write(t)


def fix_styleable(m):
    seen = set()

    def attr(a):
        name = re.search(r'name="([^"]+)"', a.group(0)).group(1)
        if name in seen or name == 'android:lStar':
            return ''
        seen.add(name)
        if name.startswith('android:'):
            return re.sub(r'\s+format="[^"]*"', '', a.group(0))
        return a.group(0)
    return re.sub(r'<attr\b[^>]*?/>\s*|<attr\b[^>]*?>.*?</attr>\s*', attr, m.group(0), flags=re.S)


def merge_manifests(app_manifest, aars, out):
    ET.register_namespace('android', ANDROID)
    ET.register_namespace('tools', TOOLS)
    root = ET.parse(app_manifest).getroot()
    app = root.find('application')
    names = lambda parent, tag: {e.get(A + 'name'): e for e in parent.findall(tag)}
    for d in sorted(os.listdir(aars)):
        path = os.path.join(aars, d, 'AndroidManifest.xml')
        if not os.path.exists(path):
            continue
        lib = ET.fromstring(open(path).read().replace('${applicationId}', APP_ID))
        pkg = lib.get('package')
        for e in lib.iter():
            for k in [k for k in e.attrib if k.startswith('{%s}' % TOOLS)]:
                del e.attrib[k]
            n = e.get(A + 'name')
            if n and n.startswith('.') and e.tag in ('activity', 'service', 'receiver', 'provider'):
                e.set(A + 'name', pkg + n)
        for e in lib:
            if e.tag in ('uses-permission', 'permission') and e.get(A + 'name') not in names(root, e.tag):
                root.insert(list(root).index(app), e)
        for e in (lib.find('application') if lib.find('application') is not None else []):
            have = names(app, e.tag).get(e.get(A + 'name'))
            if have is None:
                app.append(e)
            else:  # same component in several AARs (Firebase's ComponentDiscoveryService): join their meta-data
                known = names(have, 'meta-data')
                have.extend(m for m in e.findall('meta-data') if m.get(A + 'name') not in known)
    ET.ElementTree(root).write(out, encoding='utf-8', xml_declaration=True)


def read_rtxt(path):
    """R.txt -> {(type, name): value}; styleable arrays as lists of ints."""
    r = {}
    for line in open(path):
        p = line.split(None, 3)
        if len(p) == 4:
            v = p[3].strip()
            r[(p[1], p[2])] = [int(x, 16) for x in v.strip('{} ').replace(',', ' ').split()] if p[0] == 'int[]' else int(v, 0)
    return r


def library_r(pkg, entries, ids):
    types = {}
    for (t, n), v in entries.items():
        types.setdefault(t, {})[n] = v
    out = ['package %s;\n\npublic final class R {' % pkg]
    for t, fields in sorted(types.items()):
        out.append('  public static final class %s {' % t)
        for n, v in sorted(fields.items()):
            v = ids.get((t, n), v if t == 'styleable' else 0)
            if isinstance(v, list):
                out.append('    public static int[] %s = { %s };' % (n, ', '.join('0x%x' % x for x in v)))
            else:
                out.append('    public static int %s = %s;' % (n, v if t == 'styleable' else '0x%x' % v))
        out.append('  }')
    out.append('}\n')
    return '\n'.join(out)


def put_back_lstar(entries, ids):
    """Styleables of this library that declare android:lStar (removed before aapt) get it back in their arrays."""
    for (t, n) in entries:
        if t == 'styleable' and n.endswith('_android_lStar') and (t, n) not in ids:
            arr = n[:-len('_android_lStar')]
            old = ids[(t, arr)]
            new = sorted(old + [LSTAR])
            ids[(t, arr)] = new
            for (t2, f), v in list(ids.items()):
                if t2 == t and f.startswith(arr + '_') and not isinstance(v, list):
                    ids[(t, f)] = new.index(old[v])
            ids[(t, n)] = new.index(LSTAR)


def resources(root, aars, out, r_dir, test_res):
    os.makedirs(out, exist_ok=True)
    manifest = os.path.join(out, 'AndroidManifest.xml')
    merge_manifests(os.path.join(root, 'src/main/AndroidManifest.xml'), aars, manifest)
    libs = [d for d in sorted(os.listdir(aars)) if os.path.isdir(os.path.join(aars, d, 'res'))]
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
           '-I', FRAMEWORK, '-J', r_dir, '--custom-package', R_PACKAGE, '--output-text-symbols', out,
           '--min-sdk-version', '21', '--target-sdk-version', '29', '-F', os.path.join(out, 'resources.ap_')]
    if os.path.isdir(os.path.join(root, 'src/main/res')):
        cmd += ['-S', os.path.join(root, 'src/main/res')]
    for d in libs:
        cmd += ['-S', os.path.join(aars, d, 'res')]
    if os.path.isdir(os.path.join(root, 'src/main/assets')):
        cmd += ['-A', os.path.join(root, 'src/main/assets')]
    os.makedirs(r_dir, exist_ok=True)
    subprocess.run(cmd, check=True)
    ids = read_rtxt(os.path.join(out, 'R.txt'))
    by_pkg = {}
    for d in sorted(os.listdir(aars)):
        rtxt = os.path.join(aars, d, 'R.txt')
        if os.path.exists(rtxt) and os.path.getsize(rtxt):
            pkg = ET.parse(os.path.join(aars, d, 'AndroidManifest.xml')).getroot().get('package')
            by_pkg.setdefault(pkg, {}).update(read_rtxt(rtxt))
    for pkg, entries in by_pkg.items():
        rel = pkg.replace('.', '/') + '/R.java'
        if pkg == R_PACKAGE or any(os.path.exists(os.path.join(root, s, rel)) for s in ('src/main/java', 'stubs/sdk/java')):
            continue
        put_back_lstar(entries, ids)
        write_if_changed(os.path.join(r_dir, rel), library_r(pkg, entries, ids))
    write_if_changed(os.path.join(test_res, 'com/android/tools/test_config.properties'),
                     'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                     % (manifest, os.path.join(out, 'resources.ap_'), R_PACKAGE))


if __name__ == '__main__':
    {'unpack': unpack, 'res': resources}[sys.argv[1]](*sys.argv[2:])
