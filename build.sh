#!/bin/bash
# Links resources with aapt and builds Capacitor, then Maven tests the app.
set -e
npm ci
mvn -q dependency:build-classpath -Dmdep.outputFile=target/cp
C=node_modules/@capacitor/android/capacitor/src/main
for a in $(tr : '\n' <target/cp | grep aar$); do
  d=target/${a##*/}
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d target/classes
  [ -d $d/res ] && S+=(-S $d/res)
  P+=:$(grep -oP 'package="\K[^"]*' $d/AndroidManifest.xml)
done
sed -i 's/<id name=/<item type="id" name=/' target/*.aar/res/values/values.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S $C/res "${S[@]}" -A src/main/assets -A $C/assets \
  -I $(tr : '\n' <target/cp | grep android-all) -F target/app.ap_ -J target --custom-package com.getcapacitor.android --extra-packages ${P:1}
javac -d target/classes -cp "$(<target/cp):target/classes" $(find $C/java target -name '*.java')
mvn -B -Dmaven.compiler.source=11 -Dmaven.compiler.target=11 test
