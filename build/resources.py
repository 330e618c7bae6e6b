#!/usr/bin/env python3
"""Android build step for Maven: unpacks the AARs onto the class paths, runs Debian's aapt once over the app's
res/ and the AARs' res/, and writes R.java for the app and for each AAR package with the ids aapt gave."""
import os, re, shutil, subprocess, sys, zipfile

root = os.getcwd()
target = os.path.join(root, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# support-28 res clashes with AndroidX res in aapt v1; AndroidX holds the names, so only their R classes are written
NO_RES = re.compile(r'/com/android/support/|/android/arch/')


def aars(listing):
    with open(os.path.join(target, listing)) as f:
        return [p for p in f.read().strip().split(os.pathsep) if p.endswith('.aar')]


def unpack(aar, classes_dir):
    out = os.path.join(target, 'aars', '_'.join(aar.split(os.sep)[-4:])[:-4])
    if not os.path.isdir(out):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        fix_values(os.path.join(out, 'res'))
    libs = os.path.join(out, 'libs')
    jars = [os.path.join(libs, j) for j in sorted(os.listdir(libs)) if j.endswith('.jar')] if os.path.isdir(libs) else []
    for jar in [os.path.join(out, 'classes.jar')] + jars:
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                for n in z.namelist():
                    if n.endswith('.class') and not n.startswith('META-INF/') and 'module-info' not in n:
                        z.extract(n, classes_dir)
    return out


def fix_values(res):
    """Rewrites the newer AAR XML that aapt v1 cannot read."""
    for folder, _, files in os.walk(res):
        for name in files:
            if name.endswith('.xml'):
                path = os.path.join(folder, name)
                with open(path, encoding='utf-8') as f:
                    text = f.read()
                fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                fixed = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', fixed)
                fixed = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', fixed)
                if os.path.basename(folder).startswith('layout'):
                    fixed = fixed.replace('"@id/', '"@+id/')
                if fixed != text:
                    with open(path, 'w', encoding='utf-8') as f:
                        f.write(fixed)


def package_of(folder):
    with open(os.path.join(folder, 'AndroidManifest.xml'), encoding='utf-8') as f:
        return re.search(r'package="([^"]+)"', f.read()).group(1)


def write_r(package, names, symbols, gen):
    lines = ['package %s;' % package, 'public final class R {']
    for kind in sorted(names):
        lines.append('    public static final class %s {' % kind)
        for name in sorted(names[kind]):
            if (kind, name) in symbols:
                jtype, value = symbols[(kind, name)]
                if jtype == 'int[]':
                    lines.append('        public static final int[] %s = %s;' % (name, value))
                else:
                    lines.append('        public static final int %s = %s;' % (name, value))
        lines.append('    }')
    lines.append('}')
    folder = os.path.join(gen, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'R.java'), 'w') as f:
        f.write('\n'.join(lines) + '\n')


def read_symbols(path):
    symbols = {}
    with open(path) as f:
        for line in f:
            parts = line.strip().split(' ', 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def main():
    classes = os.path.join(target, 'classes')
    main_aars = aars('aars-main.txt')
    folders = [unpack(a, classes) for a in main_aars]
    main_set = set(main_aars)
    for a in aars('aars-test.txt'):
        if a not in main_set:
            unpack(a, os.path.join(target, 'test-classes'))
    gen = os.path.join(target, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', 'src/main/AndroidManifest.xml', '-S', 'src/main/res']
    for aar, folder in zip(main_aars, folders):
        if os.path.isdir(os.path.join(folder, 'res')) and not NO_RES.search(aar):
            cmd += ['-S', os.path.join(folder, 'res')]
        if os.path.isdir(os.path.join(folder, 'assets')):
            cmd += ['-A', os.path.join(folder, 'assets')]
    cmd += ['-I', FRAMEWORK, '-J', gen, '--output-text-symbols', target,
            '-F', os.path.join(target, 'app-resources.apk')]
    subprocess.run(cmd, check=True)
    symbols = read_symbols(os.path.join(target, 'R.txt'))
    app_package = package_of(os.path.join(root, 'src', 'main'))
    done = {app_package}
    for folder in folders:
        package, rtxt = package_of(folder), os.path.join(folder, 'R.txt')
        if package in done or not os.path.exists(rtxt):
            continue
        done.add(package)
        names = {}
        for (kind, name) in read_symbols(rtxt):
            names.setdefault(kind, set()).add(name)
        write_r(package, names, symbols, gen)


if __name__ == '__main__':
    sys.exit(main())
